/*
 * Robolectric tests for the points-of-interest map, opened from the tab bar's More screen. They
 * check its centre, zoom, markers, a marker's bubble, the bubble's web link and the user's own
 * pin. A local ContentServer runs for each test. tapAt finds a GeoPoint's pixel by adding a 1×1
 * child placed at that point, reading where layout puts it, and then touching just above it. texts
 * collects the visible text breadth-first to read bubbles.
 */
package com.welvelia.activities.gpmenuitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.welvelia.Host;
import com.welvelia.activities.R;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.business.objects.CApplicationData;

import contentserver.ContentServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The points-of-interest map ("Places nearby", GP type 14) from program 1's tab bar. */
@RunWith(RobolectricTestRunner.class)
public class POIMapMenuItemTest {

	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		// Started before openMap, because the app loads its content from this server.
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void mapOpensCentredWithEveryPointAMarkerAndTapsShowBubblesZoomAndTheLink() throws Exception {
		Activity map = openMap();
		MapView view = (MapView) map.findViewById(R.id.mapview);
		// GeoPoint coordinates are in millionths of a degree.
		assertEquals(50905800, view.getMapCenter().getLatitudeE6());
		assertEquals(-1391100, view.getMapCenter().getLongitudeE6());
		// The map must open at zoom level 16.
		assertEquals(16, view.getZoomLevel());
		// the three places, the item's own point and the user's position
		assertEquals(5, ((POIMapItemizedOverlay) view.getOverlays().get(0)).size());

		// a tap on the club shop's marker shows its bubble with its name and description
		tapAt(map, view, new GeoPoint(50906100, -1390500));
		// The bubble's visible texts are joined by newlines, so name and description must sit on
		// adjacent lines.
		String bubble = texts(view);
		assertTrue(bubble, bubble.contains("Club shop\nOpen from 1pm"));

		// zoom in and out with the map's buttons
		ZoomControls zoom = find(view, ZoomControls.class);
		((ViewGroup) zoom).getChildAt(1).performClick(); // +
		// The zoom control's child 1 is the plus button: 16 becomes 17. Two presses of child 0
		// then take 17 to 15.
		assertEquals(17, view.getZoomLevel());
		((ViewGroup) zoom).getChildAt(0).performClick(); // -
		((ViewGroup) zoom).getChildAt(0).performClick();
		assertEquals(15, view.getZoomLevel());
	}

	@Test
	public void theBubblesLinkOpensTheSiteInTheWebView() throws Exception {
		Activity map = openMap();
		MapView view = (MapView) map.findViewById(R.id.mapview);
		tapAt(map, view, new GeoPoint(50906100, -1390500));
		// The first POIMapPinView in the map is the bubble the tap opened.
		POIMapPinView pin = find(view, POIMapPinView.class);
		pin.getChildAt(0).performClick(); // the info image
		// The contact popup is the latest popup window the application shadow recorded.
		android.widget.PopupWindow contact = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View site = Host.find(contact.getContentView(), map.getString(R.string.txtViewWebSite), map);
		site.performClick();
		Activity web = Host.follow(map, 2);
		assertTrue(web instanceof ShowWebView);
		// The site's URL reaches the web view in the "WebContent" extra.
		assertEquals("http://shop.club.example", web.getIntent().getStringExtra("WebContent"));
	}

	@Test
	public void theUsersOwnPinShowsItsTitleAsText() throws Exception {
		Activity map = openMap();
		MapView view = (MapView) map.findViewById(R.id.mapview);
		// Degrees become millionths by multiplying by 1E6, and the int cast truncates toward zero.
		GeoPoint me = new GeoPoint((int) (CApplicationData.getInstance().getLatitude() * 1E6), (int) (CApplicationData.getInstance().getLongitude() * 1E6));
		// Centring on the user's position first keeps its pin on screen for the tap.
		view.getController().animateTo(me);
		Host.passTime(1);
		tapAt(map, view, me);
		// trim drops the newline that texts adds after the title.
		assertEquals(map.getString(R.string.txtmyloc), texts(find(view, POIMapPinView.class)).trim());
	}

	// ---- host steps ----

	/** Main (a fresh process, Host.launch) -> Go -> "Match Day" -> Skip -> the tab bar -> More -> "Places nearby". */
	private static Activity openMap() throws Exception {
		Activity activity = Host.launch(2);
		// Polls up to 60 times, one Host.passTime step each, until "gobtn" appears.
		for (int i = 0; i < 60 && Host.find(activity.getWindow().getDecorView(), "gobtn", activity) == null; i++) Host.passTime(1);
		activity = Host.tap(activity, "gobtn");
		// MultiProgram's rows are clickable but act on touches, so Host.tap's click does nothing: press the row
		View row = Host.find(activity.getWindow().getDecorView(), "Match Day", activity);
		while (!row.isClickable()) row = (View) row.getParent();
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at (1,1) inside the row make a tap.
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		activity = Host.follow(activity, 2);
		activity = Host.tap(Host.tap(activity, "Skip"), "More");
		Activity map = Host.tap(activity, "Places nearby");
		// The class name is the failure message if the wrong screen opens.
		assertTrue(map.getClass().getSimpleName(), map instanceof POIMapMenuItem);
		return map;
	}

	/** A finger's tap on the map at the pixel where the point lies (just above it, on the pin). */
	private static void tapAt(Activity activity, MapView view, GeoPoint point) throws Exception {
		int[] at = new int[2];
		// The map's offset in the window is added to the probe's position within the map.
		view.getLocationInWindow(at);
		// the map's own projection, through the bubble's placement: a child at the point
		TextView probe = new TextView(activity);
		// TOP_LEFT alignment with zero offsets puts the probe's top-left corner on the point's
		// pixel.
		view.addView(probe, new MapView.LayoutParams(1, 1, point, 0, 0, MapView.LayoutParams.TOP_LEFT));
		// Lets layout run, so the probe has its left and top before they are read.
		Host.passTime(1);
		// 5 pixels above the point lands on the pin, which is drawn above its point.
		float x = at[0] + probe.getLeft(), y = at[1] + probe.getTop() - 5;
		// Removed so the probe does not remain among the map's children.
		view.removeView(probe);
		long now = SystemClock.uptimeMillis();
		View root = activity.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// An 80 ms press, sent through the window's root so the map handles it as a real touch.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
		Host.passTime(1);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		List<View> stack = new ArrayList<View>();
		stack.add(view);
		while (!stack.isEmpty()) {
			// Taking from the front makes the walk breadth-first. A hidden view is skipped along
			// with everything under it.
			View v = stack.remove(0);
			if (v.getVisibility() != View.VISIBLE) continue;
			// Each visible TextView adds its text and a newline, even when the text is empty.
			if (v instanceof TextView) texts.append(((TextView) v).getText()).append('\n');
			if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) stack.add(((ViewGroup) v).getChildAt(i));
		}
		return texts.toString();
	}
}
