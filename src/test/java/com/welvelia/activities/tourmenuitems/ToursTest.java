package com.welvelia.activities.tourmenuitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvelia.Host;
import com.welvelia.activities.R;
import com.welvelia.activities.common.MultiProgram;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

	/** Main -> settings icon -> MZA -> save -> Main again -> Go -> Match Day; then the tab bar the intro pages end in. */
	private Activity tabBar() throws Exception {
		Activity main = launch();
		Activity settings = Host.tap(main, "btnIcon");
		assertEquals("AppInternalSettingsPage", settings.getClass().getSimpleName());
		Host.tap(settings, "btnmza");
		// Refresh: "all content", so that the next start refreshes.
		Host.tap(settings, "btnRefresh");
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Host.tap(settings, "btnYesSetting");
		AlertDialog restart = (AlertDialog) ShadowDialog.getLatestDialog();
		restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A program whose revision is unchanged is not downloaded again, whatever the app type: the host stands
		// for a new revision of program 1, so that the next start fetches its MZA parts (tours, objects, artists).
		DatabaseHelper.executeSQLQuery("UPDATE CM_PROGRAM SET ProgramRevisionNumber = 0 WHERE ProgramID = 1");
		main = launch();
		assertEquals("MZA", CApplicationData.getInstance().appSettings.getApplicationType());
		Activity multi = Host.tap(main, "gobtn");
		assertEquals(MultiProgram.class, multi.getClass());
		touch(parentRow(multi, "Match Day"));
		assertEquals("WelcomeScreen", shadowOf(multi).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
		// The intro pages 11-19 end in the tab bar on its first tab (BaseScreenActivity, target type 15).
		TabBar.flag = true;
		TabBar.tabIndex = 0;
		Activity bar = Robolectric.buildActivity(TabBar.class).setup().get();
		Host.passTime(2);
		return bar;
	}

	/** Launches Main and lets time pass until its refresh is over and Go shows. */
	private static Activity launch() throws Exception {
		// Each start is a new process of the app, whose static program count starts at 0 (the settings page's OK ends the app).
		CApplicationData.programCount = 0;
		Activity main = Host.launch(1);
		long start = System.currentTimeMillis();
		while (Host.find(main.getWindow().getDecorView(), "gobtn", main) == null && System.currentTimeMillis() - start < 60000) Host.passTime(1);
		return main;
	}

	private static View parentRow(Activity activity, String text) {
		View view = Host.find(activity.getWindow().getDecorView(), text, activity);
		assertNotNull("no '" + text + "' on " + activity.getClass().getSimpleName() + Host.texts(activity), view);
		while (!(view.getParent() instanceof ViewGroup) || ((View) view.getParent()).getId() == View.NO_ID || !hasListener(view)) {
			if (hasListener(view)) break;
			view = (View) view.getParent();
		}
		return view;
	}

	private static boolean hasListener(View view) {
		return view.hasOnClickListeners() || shadowOf(view).getOnTouchListener() != null;
	}

	static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Taps a row or tab by its text: touch or click, whichever it listens to; follows what it starts. */
	static Activity open(Activity activity, String text) throws Exception {
		View row = parentRow(activity, text);
		if (row.hasOnClickListeners()) row.performClick(); else touch(row);
		return Host.follow(activity, 2);
	}

	/** The tour menu of the Tours tab (tab 613, tour type 1). */
	private Activity tourMenu() throws Exception {
		Activity bar = tabBar();
		open(bar, "Tours");
		return bar;
	}

	private static String texts(Activity activity) {
		return Host.texts(activity);
	}

	@Test
	public void guidedTourShowsItsGuideAndBeginsWithItsObjects() throws Exception {
		Activity guide = open(tourMenu(), "Highlights");
		assertEquals(ToursGuideGen.class, guide.getClass());
		assertTrue(texts(guide), texts(guide).contains("Club museum"));
		Activity tour = Host.tap(guide, "tourbtn");
		assertEquals(TourByPresetObjectTag.class, tour.getClass());
		// The tour's objects, each under its location's title, locations in alphabetical order.
		String t = texts(tour);
		assertTrue(t, t.contains("Boardroom\n   | The founders\n   | Shirt gallery\n   | First kit\n   | Trophy room\n   | FA Cup 1976\n")
				&& !t.contains("Centenary medal"));
	}

	@Test
	public void artistPageShowsNameDatesCountryAndObjects() throws Exception {
		Activity artist = open(open(tourMenu(), "By artist"), "Edith Hale");
		assertEquals(ArtistDetailView.class, artist.getClass());
		String t = texts(artist);
		for (String text : new String[] {"Edith Hale", artist.getString(R.string.strBorn), "1871-04-02", artist.getString(R.string.strDied),
				"1950-11-19", artist.getString(R.string.strCountry), "England", "The founders"})
			assertTrue(text + t, t.contains(text));
		assertEquals(ObjectDetailView.class, open(artist, "The founders").getClass());
	}

	private static void show(String label, Activity a) {
		System.out.println("== " + label + " " + a.getClass().getSimpleName() + Host.texts(a).replace("\n", " "));
	}
}
