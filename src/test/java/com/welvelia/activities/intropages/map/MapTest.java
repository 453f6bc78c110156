/*
 * Tests the stadium map reached as an intro page, as the wayfind menu item and from location
 * search, under Robolectric and against a ContentServer that is started and stopped around each
 * test. toMapWithSeat walks Match Day to the seat page, types a block and presses Next twice. The
 * tests then read pin names and colours through pins and names, pan with drag and press zoom and
 * pin buttons through click. views collects views of a type at any visibility, unlike the helper
 * in IntroPagesTest.
 */
package com.welvelia.activities.intropages.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelia.Host;
import com.welvelia.activities.R;
import com.welvelia.activities.gpmenuitems.LocationMap;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.activities.gpmenuitems.WayfindMapMenuItem;
import com.welvelia.activities.intropages.GetSeatIntro;
import com.welvelia.activities.intropages.survey.SurveyTest;

import contentserver.ContentServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The stadium map of intro page 16 (type 6), with the seat entered on the seat page (14). */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		// The check skips stopping when no server was started.
		if (server != null) server.stop();
	}

	@Test
	public void mapIntroPageShowsPinsPansZoomsAndOpensBubblesWithYourSection() throws Exception {
		Activity page = toMapWithSeat("101");
		assertEquals(MapIntroPage.class, page.getClass());
		// The subtitle shows the block typed on the seat page.
		assertEquals("101", ((TextView) page.findViewById(R.id.subtitle)).getText().toString());
		List<PinControl> pins = pins(page);
		// Each pin adds "name:colour " with a trailing space, and the seat's block is the RED pin
		// among the others.
		assertEquals("North bar:YEL Pie stand:YEL Toilets east:BLU 101:RED Club shop:GRN ", names(pins));

		MapView mapView = views(page.getWindow().getDecorView(), MapView.class).get(0);
		// Index 4 is the Club shop, the fifth entry in the names string above.
		PinControl shop = pins.get(4);
		int left = mapView.left, pinLeft = ((RelativeLayout.LayoutParams) shop.getLayoutParams()).leftMargin;
		// With dx -30 and one step, the finger goes from 160 to 250 and then to 220, a net move of
		// 30 pixels to the left that leaves the map's left edge further right.
		drag(mapView, -30, 1);
		int moved = mapView.left - left;
		assertTrue("moved " + moved, moved > 0);
		// The pin's left margin moves by the same amount as the map, so pins stay over their
		// places while panning.
		assertEquals(pinLeft + moved, ((RelativeLayout.LayoutParams) shop.getLayoutParams()).leftMargin);
		drag(mapView, -40, 20);
		// Twenty steps of 40 pixels ask for 800 more pixels, but the map's left edge is held at no
		// more than 140.
		assertTrue("left " + mapView.left, mapView.left <= 140);

		int width = mapView.width, place = mapView.left;
		click(page.findViewById(R.id.zoomin));
		// Zooming in widens the map by a fifth in integer arithmetic; a width of 400 becomes 480.
		assertEquals(width + width * 20 / 100, mapView.width);
		// One step out brings the map back to its size and place.
		click(page.findViewById(R.id.zoomout));
		assertEquals(width, mapView.width);
		assertEquals(place, mapView.left);
		// Ten presses go past the lowest zoom, and the level stops at 30.
		for (int i = 0; i < 10; i++) page.findViewById(R.id.zoomout).performClick();
		assertEquals(30.0, mapView.getZoomLevel(), 0.001);

		// Tapping the shop pin opens a single bubble showing the shop's description.
		click(shop);
		List<AnnotationImage> bubbles = views(page.getWindow().getDecorView(), AnnotationImage.class);
		assertEquals(1, bubbles.size());
		assertTrue(Host.texts(page), Host.texts(page).contains("Scarves, shirts and programmes"));
		// Clicking the bubble removes it from the view tree.
		click(bubbles.get(0));
		assertEquals(0, views(page.getWindow().getDecorView(), AnnotationImage.class).size());
	}

	@Test
	public void wayfindMapMenuItemShowsTheStoredSeat() throws Exception {
		Activity page = toMapWithSeat("102");
		// Presses Next up to six times to get past the remaining intro pages to the tab bar.
		for (int i = 0; i < 6 && !(page instanceof TabBar); i++) page = Host.tap(page, "nextbtn");
		page = Host.tap(Host.tap(page, "More"), "Find my seat");
		assertEquals(WayfindMapMenuItem.class, page.getClass());
		assertEquals("102", ((TextView) page.findViewById(R.id.subtitle)).getText().toString());
		// The spaces around " 102:RED " make the match whole, so a pin named, for example, "1102"
		// would not count.
		assertTrue(names(pins(page)), names(pins(page)).contains(" 102:RED "));
	}

	/** MZA (Main's settings icon, saved, started again) -> Supporters Club -> Search -> Find a location -> a room. */
	@Test
	public void locationSearchOpensTheMapWithThatLocationsPin() throws Exception {
		// The server is stopped while the settings are saved and the app restarts, and it is
		// started again before the program is chosen.
		server.stop();
		Activity settings = Host.tap(Host.launch(1), "btnIcon");
		Host.tap(settings, "btnmza");
		Host.tap(settings, "btnYesSetting");
		// Confirms the dialog that appears after the settings are saved.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
		// Back leaves the program's first intro screen for the screen that offers Search.
		Activity page = Host.tap(SurveyTest.program(Host.tap(SurveyTest.started(), "gobtn"), "Supporters Club"), "backbtn");
		page = Host.tap(Host.tap(Host.tap(page, "Search"), "Find a location"), "Trophy room");
		assertEquals(LocationMap.class, page.getClass());
		assertEquals("Trophy room", ((TextView) page.findViewById(R.id.subtitle)).getText().toString());
		assertTrue(names(pins(page)), names(pins(page)).contains(" Trophy room:RED "));
	}

	/** Go -> Match Day -> Next to the seat page, the seat's block entered, Next past the survey to the map. */
	private static Activity toMapWithSeat(String block) throws Exception {
		Activity page = SurveyTest.toMatchDay();
		// Presses Next up to eight times to reach the seat page from Match Day's welcome screen.
		for (int i = 0; i < 8 && !(page instanceof GetSeatIntro); i++) page = Host.tap(page, "nextbtn");
		// The first field on the seat page takes the block.
		views(page.getWindow().getDecorView(), EditText.class).get(0).setText(block);
		page = Host.tap(page, "nextbtn");
		// The first Next saves the seat and moves to the survey page, and the second Next opens
		// the map.
		return Host.tap(page, "nextbtn");
	}

	private static List<PinControl> pins(Activity page) {
		return views(page.getWindow().getDecorView(), PinControl.class);
	}

	private static String names(List<PinControl> pins) {
		StringBuilder names = new StringBuilder();
		// Uses the name and colour of each pin's POI, in view tree order.
		for (PinControl pin : pins) names.append(pin.getPOI()._Name).append(':').append(pin.getPOI()._Color).append(' ');
		return names.toString();
	}

	/** A finger pressed on the map and moved steps times by dx pixels. */
	private static void drag(View view, int dx, int steps) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		// The finger starts at (160, 200) in the view's own coordinates.
		float x = 160, y = 200;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// the first move passes the touch slop, the ones after it scroll by dx
		x -= 3 * dx;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x, y, 0));
		for (int i = 0; i < steps; i++) {
			x += dx;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The finger lifts where the last move ended, 10 ms after it, and then time is passed so
		// the map can settle.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 30 + 10 * steps, MotionEvent.ACTION_UP, x, y, 0));
		Host.passTime(1);
	}

	private static void click(View view) throws InterruptedException {
		view.performClick();
		// Passing time lets what the click started take effect before the test reads the views.
		Host.passTime(1);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> List<T> views(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) found.add((T) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(views(((ViewGroup) view).getChildAt(i), type));
		}
		return found;
	}
}
