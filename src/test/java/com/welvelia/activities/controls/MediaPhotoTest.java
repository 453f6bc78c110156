package com.welvelia.activities.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.Host;
import com.welvelia.activities.R;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.utilities.FilesStorage;

import contentserver.ContentServer;

import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Media and photos (issue 10), reached from program 1's tab bar as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MediaPhotoTest {

	private static final String STREAM = "http://localhost:8089/ContentServer/Media/anthem.mp3";

	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		// Each run of the app is a new process: the data statics of an earlier test start afresh.
		CApplicationData.programCount = 0;
		java.lang.reflect.Field instance = CApplicationData.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
		// The device plays whatever it is given: 10 s of media, ready at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Main -> Go -> MultiProgram -> "Match Day"; then the tab bar as the intro pages' end opens it. */
	private Activity tabBar() throws Exception {
		Activity main = Host.launch(10);
		for (int i = 0; i < 40 && Host.find(main.getWindow().getDecorView(), "gobtn", main) == null; i++) Host.passTime(1);
		Activity multi = Host.tap(main, "gobtn");
		View row = (View) Host.find(multi.getWindow().getDecorView(), "Match Day", multi).getParent().getParent();
		long now = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Activity intro = Host.follow(multi, 2);
		assertTrue(intro.getClass().getName(), intro.getClass().getName().contains("intropages"));
		TabBar.flag = true;
		TabBar.tabIndex = 0;
		Activity tabs = Robolectric.buildActivity(TabBar.class, new Intent(intro, TabBar.class)).setup().get();
		Host.passTime(2);
		return tabs;
	}

	/** Touches the tab bar row holding this text (rows answer touches, not clicks) and follows what it opens. */
	private static Activity touchRow(Activity tabs, String text) throws Exception {
		View view = Host.find(tabs.getWindow().getDecorView(), text, tabs);
		assertNotNull(text + Host.texts(tabs), view);
		while (shadowOf(view).getOnTouchListener() == null) view = (View) view.getParent();
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		return Host.follow(tabs, 3);
	}

	/** The device creates the player's surface; the player then prepares and starts on its own thread. */
	private static MediaPlayerVideo surfaceReady(Activity screen) throws Exception {
		assertTrue(screen.getClass().getSimpleName() + Host.texts(screen), screen instanceof MediaPlayerVideo);
		SurfaceView surface = screen.findViewById(R.id.surface);
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(surface.getHolder());
		}
		realTime(1500);
		return (MediaPlayerVideo) screen;
	}

	/** Lets real time pass for the app's threads and timers, the main looper keeping step. */
	private static void realTime(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static PlayerControlsLayout controls(MediaPlayerVideo player) {
		ViewGroup main = player.findViewById(R.id.absMain);
		for (int i = 0; i < main.getChildCount(); i++) {
			if (main.getChildAt(i) instanceof PlayerControlsLayout) return (PlayerControlsLayout) main.getChildAt(i);
		}
		throw new AssertionError("no player controls");
	}

	@Test
	public void audioVideoAndStreamsPlayAsFetchedOrStreamedWithWorkingControls() throws Exception {
		Activity tabs = tabBar();
		// audio (GP 15): fetched into the audio folder, played under the music image
		MediaPlayerVideo player = surfaceReady(touchRow(tabs, "Club anthem"));
		String audio = FilesStorage.AUDIOS_DIR + "anthem.mp3";
		assertTrue(new File(audio).isFile());
		assertEquals(DataSource.toDataSource(audio), shadowOf(player.mMediaPlayer).getDataSource());
		assertTrue(player.mMediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, player.findViewById(R.id.audioImage).getVisibility());
		PlayerControlsLayout controls = controls(player);
		assertEquals(View.VISIBLE, controls.getVisibility());
		assertTrue("seek bar moves", PlayerControlsLayout.fillValue > 0);
		controls.playIcon.performClick();
		assertFalse(player.mMediaPlayer.isPlaying());
		controls.playIcon.performClick();
		assertTrue(player.mMediaPlayer.isPlaying());
		realTime(500);
		assertTrue(player.mMediaPlayer.getCurrentPosition() > 1000);
		controls.seekBackIcon.performClick();
		realTime(200);
		assertTrue(player.mMediaPlayer.getCurrentPosition() < 1000);
		assertTrue(player.mMediaPlayer.isPlaying());
		controls.stopIcon.performClick();
		assertTrue(player.isFinishing());

		// video (GP 16): movie 301 has a plain download URL, so MovieServices has it fetched whole
		player = surfaceReady(touchRow(tabs, "Highlights"));
		assertEquals(DataSource.toDataSource(FilesStorage.VIDEOS_DIR + "clip1.mp4"), shadowOf(player.mMediaPlayer).getDataSource());
		assertTrue(player.mMediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, player.findViewById(R.id.surface).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.audioImage).getVisibility());
		controls(player).stopIcon.performClick();

		// media stream (GP 12, start-slide-show set: audio): streamed over its background image
		player = surfaceReady(touchRow(tabs, "Radio commentary"));
		assertEquals(DataSource.toDataSource(STREAM), shadowOf(player.mMediaPlayer).getDataSource());
		assertTrue(player.mMediaPlayer.isPlaying());
		assertEquals(View.GONE, player.findViewById(R.id.surface).getVisibility());
		assertTrue(new File(FilesStorage.IMAGES_DIR + "stream_bg.png").isFile());
		assertNotNull(((ImageView) player.findViewById(R.id.audioImage)).getDrawable());
		assertEquals(View.VISIBLE, player.findViewById(R.id.audioImage).getVisibility());
		controls(player).stopIcon.performClick();
	}

	@Test
	public void aStreamThatFailsShowsTheFormatErrorAlsoWithoutItsBackgroundImage() throws Exception {
		ShadowMediaPlayer.addException(DataSource.toDataSource(STREAM), new IOException("unsupported format"));
		// as the real player does, a player left without a source refuses prepare()
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		ContentServer.setFailure(ContentServer.Failure.HTTP_ERROR, "Image", "gone");
		try {
			Activity player = surfaceReady(touchRow(tabBar(), "Radio commentary"));
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(player.getString(R.string.txtFormatError).replace("[URL/]", "audio"), shadowOf(dialog).getMessage().toString());
		} finally {
			ContentServer.clearFailure();
		}
	}
}
