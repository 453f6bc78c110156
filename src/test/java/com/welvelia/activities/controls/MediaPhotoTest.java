/*
 * Robolectric tests that go from the app's launch screen to one program's tab bar and then drive
 * its media screens: fetched audio and video, streams and their failures, the shake-driven noise
 * maker, the photo slide show and photo sharing. Before each test a local ContentServer is started
 * and a content provider takes the media store's authority, so downloads, playback and picture
 * writes can be checked. After each test the server is stopped. Each test first calls tabBar().
 * Later steps in a test reuse the screens that earlier steps opened. Helpers present the player's
 * surface, let real time pass while idling the main looper, and read popups and private fields by
 * reflection.
 */
package com.welvelia.activities.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageButton;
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
import com.welvelia.activities.gpmenuitems.SendPhotoMenuItem;
import com.welvelia.activities.gpmenuitems.SlideShow;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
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

/** Media and photos, reached from program 1's tab bar as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MediaPhotoTest {

	/**
	 * The data source the radio item's player is expected to get, on the local server's port 8089.
	 * The failure test binds its IOException to this same address.
	 */
	private static final String STREAM = "http://localhost:8089/ContentServer/Media/anthem.mp3";

	/**
	 * A new server is started for every test and stopped in stopServer, so no test reuses
	 * another's server.
	 */
	private ContentServer server;
	/**
	 * Kept so tests can read which picture files the app stored and decode them.
	 */
	private MediaStoreStandIn mediaStore;

	@Before
	public void startServer() throws Exception {
		// Must be running before any navigation, because the app fetches its content from this
		// server.
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
		// The device plays whatever it is given: 10 s of media, ready at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Main -> Go -> MultiProgram -> "Match Day" -> its welcome page's Skip -> the tab bar. */
	private static Activity tabBar() throws Exception {
		Activity main = Host.launch(2);
		// Polls up to 60 times, one Host.passTime step each, until "gobtn" appears. If it never
		// appears, the tap below fails.
		for (int i = 0; i < 60 && Host.find(main.getWindow().getDecorView(), "gobtn", main) == null; i++) Host.passTime(1);
		Activity multi = Host.tap(main, "gobtn");
		// The program row is clickable, so Host.tap clicks it; it acts only on the finger's touch.
		View row = Host.find(multi.getWindow().getDecorView(), "Match Day", multi);
		while (!row.isClickable()) row = (View) row.getParent();
		// Both events share one down time, and the up comes 50 ms later at the same point (1,1).
		// This makes a short press that the row treats as a tap.
		long now = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		Activity tabs = Host.tap(Host.follow(multi, 3), "Skip");
		// The screen's texts are the failure message, so a wrong landing screen reports what it
		// showed.
		assertSame(Host.texts(tabs), TabBar.class, tabs.getClass());
		return tabs;
	}

	/** The device's media store, as far as the app uses it: pictures put in, written and read back by their path. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Pictures in insertion order. A picture's id is its 1-based position in this list.
		 */
		final List<File> pictures = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		/** A new picture, which the app then writes through the resolver. */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The file is named from the count before adding. With two pictures stored, the third
			// becomes media3.jpg with id 3.
			File picture = new File(getContext().getCacheDir(), "media" + (pictures.size() + 1) + ".jpg");
			pictures.add(picture);
			Uri added = ContentUris.withAppendedId(uri, pictures.size());
			// The shadow resolver hands out this stream when the app opens the new address for
			// writing. The bytes the app writes therefore end up in the cache file that
			// assertStoredPicture decodes.
			shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(added, () -> {
				try {
					return new FileOutputStream(picture);
				} catch (FileNotFoundException e) {
					throw new UncheckedIOException(e);
				}
			});
			return added;
		}

		private File picture(Uri uri) {
			// Reverses insert's numbering: id n reads index n-1. An id that was never inserted,
			// including 0, throws IndexOutOfBoundsException.
			return pictures.get((int) ContentUris.parseId(uri) - 1);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One DATA column and one row, whatever projection or selection is asked for. An app
			// reading DATA gets the picture's file path.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {picture(uri).getPath()});
			return cursor;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Reports one row updated without storing any of the values.
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Nothing is ever deleted, so the picture list only grows.
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			// Every address is reported as a JPEG.
			return "image/jpeg";
		}
	}

	/** The device creates the player's surface; the player then prepares and starts on its own thread. */
	private static MediaPlayerVideo surfaceReady(Activity screen) throws Exception {
		assertTrue(screen.getClass().getSimpleName() + Host.texts(screen), screen instanceof MediaPlayerVideo);
		SurfaceView surface = screen.findViewById(R.id.surface);
		// Iterates a copy, so a callback that adds or removes callbacks during surfaceCreated
		// cannot upset the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(surface.getHolder());
		}
		// 1.5 s of real time (15 steps of 100 ms) for the player's thread to prepare and start
		// before the test checks it.
		realTime(1500);
		return (MediaPlayerVideo) screen;
	}

	/** Lets real time pass for the app's threads and timers, the main looper keeping step. */
	private static void realTime(long millis) throws InterruptedException {
		// Sleeping lets the app's background threads run in real time. idleFor moves the paused
		// main looper's clock by the same 100 ms, so runnables posted for that span run. Time goes
		// in whole 100 ms steps: 150 gives two steps, 200 ms.
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static PlayerControlsLayout controls(MediaPlayerVideo player) {
		// Looks only at absMain's direct children and returns the first controls bar in child
		// order.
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
		MediaPlayerVideo player = surfaceReady(Host.tap(tabs, "Club anthem"));
		String audio = FilesStorage.AUDIOS_DIR + "anthem.mp3";
		assertTrue(new File(audio).isFile());
		// Comparing DataSource values checks the exact path the app handed to the player.
		assertEquals(DataSource.toDataSource(audio), shadowOf(player.mMediaPlayer).getDataSource());
		assertTrue(player.mMediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, player.findViewById(R.id.audioImage).getVisibility());
		PlayerControlsLayout controls = controls(player);
		assertEquals(View.VISIBLE, controls.getVisibility());
		// fillValue is static on PlayerControlsLayout, so it reflects whichever bar updated it
		// last.
		assertTrue("seek bar moves", PlayerControlsLayout.fillValue > 0);
		controls.playIcon.performClick();
		assertFalse(player.mMediaPlayer.isPlaying());
		controls.playIcon.performClick();
		assertTrue(player.mMediaPlayer.isPlaying());
		realTime(500);
		// After about 2 s of real time since start, the position must exceed 1000 ms. This shows
		// playback really advanced.
		assertTrue(player.mMediaPlayer.getCurrentPosition() > 1000);
		controls.seekBackIcon.performClick();
		realTime(200);
		// The seek-back must bring the position under 1000 ms while playback continues.
		assertTrue(player.mMediaPlayer.getCurrentPosition() < 1000);
		assertTrue(player.mMediaPlayer.isPlaying());
		// back from the home screen the device makes the surface again: the last bar and player go
		MediaPlayer first = player.mMediaPlayer;
		surfaceReady(player);
		// ShadowMediaPlayer reaches END only after release(), so the first player is finished
		// rather than merely stopped.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(player.mMediaPlayer.isPlaying());
		ViewGroup main = player.findViewById(R.id.absMain);
		int bars = 0;
		for (int i = 0; i < main.getChildCount(); i++) if (main.getChildAt(i) instanceof PlayerControlsLayout) bars++;
		// Exactly one controls bar after the surface is made again: the new one replaces the old
		// instead of adding to it.
		assertEquals(1, bars);
		// This clicks stop on the bar found before the surface was remade. The screen must still
		// finish.
		controls.stopIcon.performClick();
		assertTrue(player.isFinishing());

		// video (GP 16): movie 301 has a plain download URL, so MovieServices has it fetched whole
		player = surfaceReady(Host.tap(tabs, "Highlights"));
		assertEquals(DataSource.toDataSource(FilesStorage.VIDEOS_DIR + "clip1.mp4"), shadowOf(player.mMediaPlayer).getDataSource());
		assertTrue(player.mMediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, player.findViewById(R.id.surface).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.audioImage).getVisibility());
		controls(player).stopIcon.performClick();
		// a stored path that reads "null" is fetched again
		DatabaseHelper.executeSQLQuery("UPDATE CM_MOVIE SET LocalMovieData='null' WHERE MovieID=301");
		player = surfaceReady(Host.tap(tabs, "Highlights"));
		assertEquals(DataSource.toDataSource(FilesStorage.VIDEOS_DIR + "clip1.mp4"), shadowOf(player.mMediaPlayer).getDataSource());
		controls(player).stopIcon.performClick();
		// a stream URL offering one definition is fetched in it
		DatabaseHelper.executeSQLQuery("UPDATE CM_MOVIE SET LocalMovieData=NULL, StreamURL='http://localhost:8089/ContentServer/Media/', MedDefAvailable='480' WHERE MovieID=301");
		player = surfaceReady(Host.tap(tabs, "Highlights"));
		// The chosen definition is appended to the file name: clip1 becomes clip1_480.mp4 in the
		// video folder.
		assertEquals(DataSource.toDataSource(FilesStorage.VIDEOS_DIR + "clip1_480.mp4"), shadowOf(player.mMediaPlayer).getDataSource());
		controls(player).stopIcon.performClick();
		// a media-on-demand template ending in its extension gets the definition after the file name
		DatabaseHelper.executeSQLQuery("UPDATE CM_MOVIE SET LocalMovieData=NULL, StreamURL='vod' WHERE MovieID=301");
		// Per the expected source below, %p becomes vod, %f becomes clip1_480 and %e becomes mp4.
		DatabaseHelper.executeSQLQuery("UPDATE XCO_SYSTEM SET MediaOnDemandServerURL='http://localhost:8089/ContentServer/Media/%p/%f.%e' WHERE SystemID=1");
		player = surfaceReady(Host.tap(tabs, "Highlights"));
		assertEquals(DataSource.toDataSource("http://localhost:8089/ContentServer/Media/vod/clip1_480.mp4"), shadowOf(player.mMediaPlayer).getDataSource());
		controls(player).stopIcon.performClick();

		// media stream (GP 12, start-slide-show set: audio): streamed over its background image
		player = surfaceReady(Host.tap(tabs, "Radio commentary"));
		assertEquals(DataSource.toDataSource(STREAM), shadowOf(player.mMediaPlayer).getDataSource());
		assertTrue(player.mMediaPlayer.isPlaying());
		// For an audio stream the video surface is hidden and the background image shows instead.
		assertEquals(View.GONE, player.findViewById(R.id.surface).getVisibility());
		// The stream's background image must have been downloaded into the images folder.
		assertTrue(new File(FilesStorage.IMAGES_DIR + "stream_bg.png").isFile());
		assertNotNull(((ImageView) player.findViewById(R.id.audioImage)).getDrawable());
		assertEquals(View.VISIBLE, player.findViewById(R.id.audioImage).getVisibility());
		controls(player).stopIcon.performClick();
	}

	@Test
	public void aStreamThatFailsShowsTheFormatErrorAlsoWithoutItsBackgroundImage() throws Exception {
		// From now on, setDataSource for STREAM throws this IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(STREAM), new IOException("unsupported format"));
		// as the real player does, a player left without a source refuses prepare()
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		// With this server failure the stream also lacks its background image, so the error must
		// show without it.
		ContentServer.setFailure(ContentServer.Failure.HTTP_ERROR, "Image", "gone");
		// The failure setting is held on the ContentServer class, so finally clears it even if an
		// assertion fails.
		try {
			Activity player = surfaceReady(Host.tap(tabBar(), "Radio commentary"));
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// The expected message is txtFormatError with its "[URL/]" placeholder replaced by
			// "audio".
			assertEquals(player.getString(R.string.txtFormatError).replace("[URL/]", "audio"), shadowOf(dialog).getMessage().toString());
		} finally {
			ContentServer.clearFailure();
		}
	}

	@Test
	public void aDownloadThatFailsEndsItsProgressBar() throws Exception {
		// Media requests fail with an HTTP error, so the audio download cannot finish.
		ContentServer.setFailure(ContentServer.Failure.HTTP_ERROR, "Media", null);
		try {
			TabBar tabs = (TabBar) tabBar();
			Host.tap(tabs, "Club anthem");
			// Gives the failed download time to end and the screen time to react.
			realTime(1500);
			assertEquals(View.GONE, tabs.findViewById(R.id.progressMain).getVisibility());
			// The progress updater must no longer be queued; otherwise it would keep running after
			// the failure.
			assertFalse(Host.pending(tabs.progressUpdater));
		} finally {
			ContentServer.clearFailure();
		}
	}

	@Test
	public void noiseMakerPlaysItsNoisesOnATapAndOnAShake() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The app can only register for shakes if the sensor manager offers an accelerometer.
		shadowOf(sensors).addSensor(accelerometer);
		List<MediaPlayer> players = new ArrayList<>();
		// Records every MediaPlayer the app creates, so the player each step creates can be
		// checked.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Activity noiseMaker = Host.tap(tabBar(), "Noise maker");
		Gallery gallery = (Gallery) find(noiseMaker.getWindow().getDecorView(), Gallery.class);
		// Four gallery items. The loop taps items 1 to 3, whose noises are raw resources.
		assertEquals(4, gallery.getCount());
		int[] raw = {R.raw.noisemaker_airhorn, R.raw.noisemaker_vuvuzela, R.raw.noisemaker_soccerrattle};
		for (int i = 0; i < 3; i++) {
			players.clear();
			// Position and id are both i+1: position 1 must play the first raw noise.
			gallery.performItemClick(null, i + 1, i + 1);
			assertEquals(raw[i], shadowOf(players.get(0)).getSourceResId());
			assertTrue(players.get(0).isPlaying());
		}
		// a jolt of the device plays the noise shown, the club's own cheer (fetched with its picture)
		players.clear();
		// Two readings whose x value jumps from 0 to 20 form the jolt. Exactly one player must
		// result.
		shadowOf(sensors).sendSensorEventToListeners(jolt(accelerometer, 0f));
		shadowOf(sensors).sendSensorEventToListeners(jolt(accelerometer, 20f));
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
		// The club's cheer must have been downloaded to the audio folder.
		assertTrue(new File(FilesStorage.AUDIOS_DIR + "crowd_cheer_01.mp3").isFile());
	}

	private static SensorEvent jolt(Sensor accelerometer, float x) {
		// z holds standard gravity and y is 0, so only x changes between the two readings.
		return SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(SystemClock.elapsedRealtimeNanos())
				.setValues(new float[] {x, 0f, SensorManager.GRAVITY_EARTH}).build();
	}

	/**
	 * Depth-first search in child order. Returns the first view of the type, or null if none.
	 */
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
		Activity show = Host.tap(tabBar(), "Photo gallery");
		// mImageIds is static on PhotoGalleryMenuItem, and the gallery holds 4 pictures.
		assertEquals(4, PhotoGalleryMenuItem.mImageIds.size());
		assertTrue(new File(FilesStorage.IMAGES_DIR + "gallery4.png").isFile());
		assertTrue(show.getClass().getSimpleName(), show instanceof SlideShow);
		ImageSwitcher switcher = (ImageSwitcher) find(show.getWindow().getDecorView(), ImageSwitcher.class);
		assertEquals("1 of 4", shownNumber(show, switcher));
		// 5.2 s of real time lets one slide interval pass, moving the count from 1 to 2.
		realTime(5200);
		assertEquals("2 of 4", shownNumber(show, switcher));
		// Play here pauses the show: after another 5.2 s the count must still read 2.
		popup(show, "bottomPopup").findViewById(R.id.btnPlay).performClick();
		assertEquals("2 of 4", shownNumber(show, switcher));
		realTime(5200);
		assertEquals("2 of 4", shownNumber(show, switcher));

		popup(show, "bottomPopup").findViewById(R.id.btnGoEmail).performClick();
		popup(show, "mPopupWindow").findViewById(R.id.emailPhotoBtn).performClick();
		// getNextStartedActivity takes the latest started intent, which must be the mail.
		Intent mail = shadowOf(show).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Photo gallery", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertStoredPicture(mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** The picture the media store holds under this address, written in full. */
	private void assertStoredPicture(Uri uri) {
		assertNotNull(uri);
		assertEquals(MediaStore.AUTHORITY, uri.getAuthority());
		File picture = mediaStore.picture(uri);
		assertTrue(picture.getPath(), picture.length() > 0);
		// The file must be non-empty and must decode as an image, so a partly written file fails.
		assertNotNull(BitmapFactory.decodeFile(picture.getPath()));
	}

	@Test
	public void sharePhotoTakesOrChoosesAPhotoAddsItToTheCameraRollAndMailsIt() throws Exception {
		Activity share = Host.tap(Host.tap(Host.tap(tabBar(), "News"), "Share"), "Share a photo");
		assertTrue(Host.texts(share), share instanceof SendPhotoMenuItem);
		// logo1 is the screen's private next button. It stays disabled until a photo is chosen.
		ImageButton next = field(share, "logo1");
		assertFalse(next.isEnabled());

		// take a photo: the camera writes it where the app asks
		((View) field(share, "takephoto")).performClick();
		// The camera intent, started for a result, carries the file address the app wants written.
		Intent camera = shadowOf(share).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Stands in for the camera: a red 640×480 JPEG at the path the app asked for.
		writePhoto(new File(shot.getPath()), Color.RED);
		// No result data is passed, so the app must read the file it named itself.
		shadowOf(share).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(next.isEnabled());

		// add it to the camera roll: the shown (scaled) photo lands in the media store
		next.performClick();
		popup(share, "mPopupWindow").findViewById(R.id.addToCameraRollBtn).performClick();
		// Adding to the camera roll must insert exactly one picture.
		assertEquals(1, mediaStore.pictures.size());
		// The first inserted picture has id 1, so this is its address.
		Uri inRoll = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
		assertStoredPicture(inRoll);

		// choose a photo: the picker answers with the camera roll's picture
		((View) field(share, "selectphoto")).performClick();
		Intent picker = shadowOf(share).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// The picker answers with the camera roll picture's address as its data.
		shadowOf(share).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(inRoll));

		// e-mail it, under the item's title
		next.performClick();
		popup(share, "mPopupWindow").findViewById(R.id.emailPhotoBtn).performClick();
		Intent mail = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Share a photo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("photos@club.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Uri sent = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertStoredPicture(sent);
		// Mailing stored a second picture, so the list now holds two.
		assertEquals(2, mediaStore.pictures.size());
	}

	private static void writePhoto(File file, int color) throws IOException {
		// A solid-colour 640×480 bitmap, saved as JPEG at quality 90.
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Taps the picture, which shows the bars, and reads "n of N" from the top bar. */
	private static String shownNumber(Activity show, View switcher) throws Exception {
		// The tap shows the bars; the top bar's imgNo then holds text such as "1 of 4".
		tapScreen(switcher);
		return ((TextView) popup(show, "topPopup").findViewById(R.id.imgNo)).getText().toString();
	}

	private static void tapScreen(View view) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		// Down and up at (100,100), 50 ms apart, then one Host.passTime step for the screen to
		// react.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		Host.passTime(1);
	}

	private static View popup(Activity show, String name) throws Exception {
		PopupWindow window = field(show, name);
		// Fails, naming the field, if the popup is null or not showing.
		assertTrue(name, window != null && window.isShowing());
		return window.getContentView();
	}

	/** A screen's own (private) field: its popups and the buttons it built without ids. */
	@SuppressWarnings("unchecked")
	private static <T> T field(Activity screen, String name) throws Exception {
		// getDeclaredField searches only the screen's own class, not its superclasses. A missing
		// name throws NoSuchFieldException.
		java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(screen);
	}
}
