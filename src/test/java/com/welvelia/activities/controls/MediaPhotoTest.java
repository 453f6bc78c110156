package com.welvelia.activities.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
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
import com.welvelia.activities.gpmenuitems.PhotoGalleryMenuItem;
import com.welvelia.activities.gpmenuitems.SlideShow;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.utilities.FilesStorage;

import contentserver.ContentServer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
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

	@Test
	public void noiseMakerPlaysItsNoisesOnATapAndOnAShake() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Activity noiseMaker = touchRow(tabBar(), "Noise maker");
		Gallery gallery = (Gallery) find(noiseMaker.getWindow().getDecorView(), Gallery.class);
		assertEquals(4, gallery.getCount());
		int[] raw = {R.raw.noisemaker_airhorn, R.raw.noisemaker_vuvuzela, R.raw.noisemaker_soccerrattle};
		for (int i = 0; i < 3; i++) {
			players.clear();
			gallery.performItemClick(null, i + 1, i + 1);
			assertEquals(raw[i], shadowOf(players.get(0)).getSourceResId());
			assertTrue(players.get(0).isPlaying());
		}
		// a jolt of the device plays the noise shown, the club's own cheer (fetched with its picture)
		players.clear();
		shadowOf(sensors).sendSensorEventToListeners(jolt(accelerometer, 0f));
		shadowOf(sensors).sendSensorEventToListeners(jolt(accelerometer, 20f));
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
		assertTrue(new File(FilesStorage.AUDIOS_DIR + "crowd_cheer_01.mp3").isFile());
	}

	private static SensorEvent jolt(Sensor accelerometer, float x) {
		return SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(SystemClock.elapsedRealtimeNanos())
				.setValues(new float[] {x, 0f, SensorManager.GRAVITY_EARTH}).build();
	}

	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void galleryShowRunsByTheSettingsDelayPausesAndMailsThePhotoShown() throws Exception {
		Activity show = touchRow(tabBar(), "Photo gallery");
		assertEquals(4, PhotoGalleryMenuItem.mImageIds.size());
		assertTrue(new File(FilesStorage.IMAGES_DIR + "gallery4.png").isFile());
		assertTrue(show.getClass().getSimpleName(), show instanceof SlideShow);
		ImageSwitcher switcher = (ImageSwitcher) find(show.getWindow().getDecorView(), ImageSwitcher.class);
		assertEquals("1 of 4", shownNumber(show, switcher));
		realTime(5200);
		assertEquals("2 of 4", shownNumber(show, switcher));
		popup(show, "bottomPopup").findViewById(R.id.btnPlay).performClick();
		assertEquals("2 of 4", shownNumber(show, switcher));
		realTime(5200);
		assertEquals("2 of 4", shownNumber(show, switcher));

		popup(show, "bottomPopup").findViewById(R.id.btnGoEmail).performClick();
		popup(show, "mPopupWindow").findViewById(R.id.emailPhotoBtn).performClick();
		Intent mail = shadowOf(show).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Photo gallery", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** Taps the picture, which shows the bars, and reads "n of N" from the top bar. */
	private static String shownNumber(Activity show, View switcher) throws Exception {
		tapScreen(switcher);
		return ((TextView) popup(show, "topPopup").findViewById(R.id.imgNo)).getText().toString();
	}

	private static void tapScreen(View view) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		Host.passTime(1);
	}

	private static View popup(Activity show, String field) throws Exception {
		java.lang.reflect.Field f = SlideShow.class.getDeclaredField(field);
		f.setAccessible(true);
		PopupWindow window = (PopupWindow) f.get(show);
		assertTrue(field, window != null && window.isShowing());
		return window.getContentView();
	}
}
