package com.welvelia.activities.tourmenuitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.welvelia.Host;
import com.welvelia.activities.R;
import com.welvelia.activities.gpmenuitems.TabBar;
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
import org.robolectric.shadows.ShadowDialog;

/** Tours (app type MZA): from program 1's override tab bar, tab Tours (tour menu) and tab Exhibit (object keypad). */
@RunWith(RobolectricTestRunner.class)
public class ToursTest {

	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Main -> settings icon -> MZA, refresh "all content", save, OK -> Main started again -> Go -> Match Day
	 * -> welcome screen -> Skip: program 1's tab bar with the app type MZA.
	 */
	public static Activity mzaTabBar() throws Exception {
		Activity settings = Host.tap(started(), "btnIcon");
		assertEquals("AppInternalSettingsPage", settings.getClass().getSimpleName());
		Host.tap(settings, "btnmza");
		Host.tap(settings, "btnRefresh");
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Host.tap(settings, "btnYesSetting");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity main = started();
		assertEquals("MZA", CApplicationData.getInstance().appSettings.getApplicationType());
		Activity multi = Host.tap(main, "gobtn");
		Activity bar = Host.tap(press(multi, "Match Day"), "Skip");
		assertEquals(Host.texts(bar), TabBar.class, bar.getClass());
		return bar;
	}

	/** Main launched as a new process, run until its refresh is over and Go shows. */
	private static Activity started() throws Exception {
		Activity main = Host.launch(1);
		for (int i = 0; i < 60 && Host.find(main.getWindow().getDecorView(), "gobtn", main) == null; i++) Host.passTime(1);
		return main;
	}

	/**
	 * Presses the program row holding this text and follows what it starts. The row is clickable but listens
	 * only for touches (MultiProgram), and Host.tap clicks a clickable view, which such a row ignores.
	 */
	public static Activity press(Activity activity, String text) throws Exception {
		View row = Host.find(activity.getWindow().getDecorView(), text, activity);
		while (!row.isClickable()) row = (View) row.getParent();
		long now = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		return Host.follow(activity, 3);
	}

	private static String texts(Activity activity) {
		return Host.texts(activity);
	}

	private static boolean shows(Activity activity, String text) {
		return Host.find(activity.getWindow().getDecorView(), text, activity) != null;
	}

	@Test
	public void tourMenuOpensEachItemByItsType() throws Exception {
		Activity menu = Host.tap(mzaTabBar(), "Tours");

		// Type 1: the tours' tags; a typed text keeps the tags that contain it.
		Activity tourTags = Host.tap(menu, "Tours by theme");
		assertEquals(TourByPromptedTourOrObjectTag.class, tourTags.getClass());
		assertTrue(texts(tourTags), shows(tourTags, "family") && shows(tourTags, "trophies") && !shows(tourTags, "shirts"));
		EditText search = (EditText) ((ViewGroup) tourTags.findViewById(R.id.llMiddle)).getChildAt(0);
		// An unknown tag: the code has no message for it; every tag row is hidden and only the search box stays.
		search.setText("nosuchtag");
		for (String tag : new String[] {"family", "highlights", "museum", "trophies"}) assertTrue(texts(tourTags), !shows(tourTags, tag));
		search.setText("HIGH");
		Activity tours = Host.tap(tourTags, "highlights");
		assertEquals(ToursList.class, tours.getClass());
		assertTrue(texts(tours), shows(tours, "Highlights tour") && !shows(tours, "Silverware tour"));

		// Type 2: one tour with the preset tag opens its guide; two open the list.
		assertEquals(ToursGuideGen.class, Host.tap(menu, "Highlights").getClass());
		Activity allTours = Host.tap(menu, "All tours");
		assertEquals(TourByPresetTourTag.class, allTours.getClass());
		assertTrue(texts(allTours), shows(allTours, "Highlights tour") && shows(allTours, "Silverware tour"));

		// Type 3: the objects' tags; a tag opens its objects.
		Activity objectTags = Host.tap(menu, "Exhibits by theme");
		assertEquals(TourByPromptedTourOrObjectTag.class, objectTags.getClass());
		assertTrue(texts(objectTags), shows(objectTags, "sculpture") && !shows(objectTags, "family"));
		Activity shirts = Host.tap(objectTags, "shirts");
		assertEquals(TourByPresetObjectTag.class, shirts.getClass());
		assertTrue(texts(shirts), shows(shirts, "First kit") && !shows(shirts, "FA Cup 1976"));

		// Type 4: the objects with the preset tag, under their location's title.
		Activity sculpture = Host.tap(menu, "Sculpture");
		assertEquals(TourByPresetObjectTag.class, sculpture.getClass());
		assertTrue(texts(sculpture), texts(sculpture).contains("Trophy room\n   | Centenary medal") && !shows(sculpture, "FA Cup 1976"));

		Activity artists = Host.tap(menu, "By artist");
		assertEquals(TourByArtist.class, artists.getClass());
		assertTrue(texts(artists), shows(artists, "Edith Hale") && shows(artists, "Walter Marsh"));
		// Walter Marsh's id (1501) is Edith Hale's (1401) + 100, the id of her row's text.
		assertEquals(ArtistDetailView.class, Host.tap(artists, "Walter Marsh").getClass());

		Activity objects = Host.tap(menu, "Make my tour");
		assertEquals(TourByObjectList.class, objects.getClass());
		for (String object : new String[] {"Centenary medal", "FA Cup 1976", "First kit", "The founders"})
			assertTrue(texts(objects), shows(objects, object));
	}

	@Test
	public void guidedTourShowsItsGuideAndBeginsWithItsObjects() throws Exception {
		Activity guide = Host.tap(Host.tap(mzaTabBar(), "Tours"), "Highlights");
		assertEquals(ToursGuideGen.class, guide.getClass());
		assertTrue(texts(guide), texts(guide).contains("Club museum"));
		Activity tour = Host.tap(guide, "tourbtn");
		assertEquals(TourByPresetObjectTag.class, tour.getClass());
		// The tour's objects, each under its location's title, locations in alphabetical order.
		String t = texts(tour);
		assertTrue(t, t.contains("Boardroom\n   | The founders\n   | Shirt gallery\n   | First kit\n   | Trophy room\n   | FA Cup 1976\n")
				&& !t.contains("Centenary medal"));
		// First kit's id (1404) is that of the row text of The founders (1303 + 101), listed before it.
		assertEquals(ObjectDetailView.class, Host.tap(tour, "First kit").getClass());
	}

	@Test
	public void objectPageShowsDetailsJoinsMyTourAndShowsItsLocation() throws Exception {
		Activity objects = Host.tap(Host.tap(mzaTabBar(), "Tours"), "Make my tour");
		// Rows in title order: FA Cup 1976 is the second, its tick has id 1 + 1 + 200.
		View tick = objects.findViewById(1 + 1 + 200);
		assertEquals(objects.getString(R.string.txtAddToMyTour), popupButton(objects, "FA Cup 1976", R.id.tourbtn).getText().toString());
		popupButton(objects, "FA Cup 1976", R.id.tourbtn).performClick();
		assertEquals(View.VISIBLE, tick.getVisibility());
		assertTrue(shows(objects, "tourbtn"));
		Button remove = popupButton(objects, "FA Cup 1976", R.id.tourbtn);
		assertEquals(objects.getString(R.string.txtRemoveMyTour), remove.getText().toString());
		remove.performClick();
		assertEquals(View.GONE, tick.getVisibility());

		// Touching another row while a popup shows closes that popup.
		popupButton(objects, "First kit", R.id.tourbtn);
		PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popupButton(objects, "FA Cup 1976", R.id.guidebtn).performClick();
		assertFalse(first.isShowing());
		Activity object = Host.follow(objects, 3);
		assertEquals(ObjectDetailView.class, object.getClass());
		String t = texts(object);
		for (String text : new String[] {"Trophy 101", "FA Cup 1976", "The club's greatest day", "Walter Marsh", "1976", "Silver"})
			assertTrue(text + t, t.contains(text));
		// Its thumbnail, its guide button (the guide has audio) and its location on the map.
		List<View> images = new ArrayList<View>();
		for (View image : views(object.findViewById(R.id.llMiddle), new ArrayList<View>(), false))
			if (((ImageView) image).getDrawable() != null) images.add(image);
		assertEquals(1, images.size());
		List<View> guideButton = views(object.findViewById(R.id.llMiddle), new ArrayList<View>(), true);
		assertEquals(1, guideButton.size());
		guideButton.get(0).performClick();
		Activity guide = Host.follow(object, 3);
		assertEquals(ToursGuideGen.class, guide.getClass());
		assertTrue(texts(guide), shows(guide, "Club museum"));
		assertEquals("LocationMap", Host.tap(object, "tourbtn").getClass().getSimpleName());
	}

	/** Taps an object row of the object list and returns the button of the popup it shows. */
	private static Button popupButton(Activity objects, String object, int button) throws Exception {
		Host.tap(objects, object);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (Button) popup.getContentView().findViewById(button);
	}

	@Test
	public void objectKeypadOpensTheObjectByItsNumber() throws Exception {
		Activity keypad = Host.tap(mzaTabBar(), "Exhibit");
		List<View> keys = views(keypad.findViewById(R.id.llMiddle), new ArrayList<View>(), true);
		assertEquals(12, keys.size());
		// Keys 1-9 are the first nine, 0 the eleventh, Go the twelfth: 1 0 4 Go.
		keys.get(0).performClick();
		keys.get(10).performClick();
		keys.get(3).performClick();
		keys.get(11).performClick();
		Activity object = Host.follow(keypad, 3);
		assertEquals(ObjectDetailView.class, object.getClass());
		assertTrue(texts(object), shows(object, "Centenary medal") && texts(object).contains(object.getString(R.string.strExhibit) + " 104"));
	}

	/** The image views under this view that take clicks (or, with false, that take none), in layout order. */
	private static List<View> views(View view, List<View> found, boolean clickable) {
		if (view instanceof ImageView && view.hasOnClickListeners() == clickable) found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), found, clickable);
		return found;
	}

	@Test
	public void artistPageShowsNameDatesCountryAndObjects() throws Exception {
		Activity artist = Host.tap(Host.tap(Host.tap(mzaTabBar(), "Tours"), "By artist"), "Edith Hale");
		assertEquals(ArtistDetailView.class, artist.getClass());
		String t = texts(artist);
		for (String text : new String[] {"Edith Hale", artist.getString(R.string.strBorn), "1871-04-02", artist.getString(R.string.strDied),
				"1950-11-19", artist.getString(R.string.strCountry), "England", "The founders"})
			assertTrue(text + t, t.contains(text));
		assertEquals(ObjectDetailView.class, Host.tap(artist, "The founders").getClass());
	}
}
