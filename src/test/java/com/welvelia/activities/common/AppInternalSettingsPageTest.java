/*
 * Drives the internal settings page with Host's taps, then checks with SQL what it stored in the
 * XCO_SYSTEM row and what the next start logged and downloaded. Each test gets the content-server
 * replacement on its default port before it runs and stops it after. Most tests first run Main to
 * its Go button (refreshed), open the page from btnIcon, change one setting, save it through the
 * restart notice, then launch Main again in the same JVM (restart) and inspect the result.
 * Host.launch resets the app's statics but leaves its database, so the second start sees what the
 * first one stored. The helpers requests, count and value read one value from that database and
 * are only called after a launch.
 */
package com.welvelia.activities.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welvelia.Host;
import com.welvelia.activities.R;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The internal settings page, opened from Main's settings icon, and what the next start makes of its choices. */
@RunWith(RobolectricTestRunner.class)
public class AppInternalSettingsPageTest {

	/**
	 * Set by startServer for each test; stays null if that start throws, which is why stopServer
	 * checks for null.
	 */
	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	/**
	 * The server is stopped before the launch, so Main starts from its stored data alone, and the
	 * page shows organisation 1 as both the current id and the prefilled new id.
	 */
	@Test
	public void opensFromTheSettingsIconShowingTheOrganisationAndRefusesAnEmptyId() throws Exception {
		server.stop();
		// Ten seconds let Main's start settle before the settings icon is tapped; tap follows the
		// screen it starts, so page is the settings activity.
		Activity page = Host.tap(Host.launch(10), "btnIcon");
		assertEquals("AppInternalSettingsPage", page.getClass().getSimpleName());
		String texts = Host.texts(page);
		// The current-id line is the strCurrentID text, a space and the id, so organisation 1
		// reads as that label followed by " 1".
		assertTrue(texts, texts.contains(page.getString(R.string.strCurrentID) + " 1"));
		assertEquals("1", ((EditText) page.findViewById(R.id.etNewId)).getText().toString());

		((EditText) page.findViewById(R.id.etNewId)).setText("");
		// With the id field emptied, saving must open the invalid-entry dialog and store no
		// override; value gives null for a NULL column as well as for no row.
		Host.tap(page, "btnYesSetting");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains(page.getString(R.string.txtInvalidEntry)));
		assertNull(value("SELECT ASOverrideOrganizationID FROM XCO_SYSTEM WHERE SystemID=1"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// After the dialog is dismissed, btnNoSetting closes the page without saving, so the
		// app-type override is still NULL.
		Host.tap(page, "btnNoSetting");
		assertTrue(page.isFinishing());
		assertNull(value("SELECT ASOverrideAppType FROM XCO_SYSTEM WHERE SystemID=1"));
	}

	/**
	 * PlayersConfig is counted before the restart so that the MZA start can be shown to request no
	 * player data, while each of the four museum services is requested at least once and fills its
	 * table with more than one row.
	 */
	@Test
	public void mzaSavedOnARefreshedAppMakesTheNextStartDownloadTheMuseumContentAndShowTheMzaTabBar() throws Exception {
		// The TEAM app has stored its programs; their revisions on the server are the same at the next start.
		Activity page = Host.tap(refreshed(), "btnIcon");
		Host.tap(page, "btnmza");
		save(page);
		assertEquals("MZA", value("SELECT ASOverrideAppType FROM XCO_SYSTEM WHERE SystemID=1"));
		int players = requests("PlayersConfig");

		Activity main = restart();
		assertEquals("MZA", CApplicationData.getInstance().appSettings.getApplicationType());
		for (String service : new String[] {"ToursConfig", "ObjectsConfig", "ArtistsConfig", "LocationsConfig"}) {
			assertTrue(service, requests(service) > 0);
		}
		assertEquals(players, requests("PlayersConfig"));
		assertTrue(count("CMMZA_TOUR") > 1 && count("CMMZA_OBJECT") > 1 && count("CMMZA_ARTIST") > 1 && count("CM_LOCATION") > 1);

		Activity multi = Host.tap(main, "gobtn");
		// The touch goes to the grandparent of the "Supporters Club" text, the list row, at (5, 5)
		// inside it; follow then opens the program's screen, whose back button leads to the tab
		// bar.
		View row = (View) Host.find(multi.getWindow().getDecorView(), "Supporters Club", multi).getParent().getParent();
		long now = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		Activity tabBar = Host.tap(Host.follow(multi, 3), "backbtn");
		assertEquals("TabBar", tabBar.getClass().getSimpleName());
		String texts = Host.texts(tabBar);
		// The tab bar of an MZA start is expected to show the tours, exhibit and search tabs.
		for (int tab : new int[] {R.string.strTours, R.string.strExhibit, R.string.strSearch}) {
			assertTrue(texts, texts.contains(tabBar.getString(tab)));
		}
	}

	/**
	 * Saving organisation 2 makes the next start read "2" as its organisation, log at least one
	 * successful ProgramConfig request for it and store its program, titled "Youth Cup".
	 */
	@Test
	public void anotherOrganisationSavedIsRefreshedAtTheNextStart() throws Exception {
		Activity page = Host.tap(refreshed(), "btnIcon");
		((EditText) page.findViewById(R.id.etNewId)).setText("2");
		save(page);

		Activity main = restart();
		assertEquals("2", CApplicationData.getInstance().appSettings.getOrganizationID());
		assertTrue(Integer.parseInt(value("SELECT COUNT(*) FROM OA_REQUESTLOG WHERE requestName='ProgramConfig' AND OrganizationID=2 AND success=1")) > 0);
		assertEquals("Youth Cup", value("SELECT TargetProgramTitle FROM CM_PROGRAM WHERE OrganizationID=2"));
		// its one program has no welcome image and no intro pages: Go opens its welcome screen, which goes on to the tab bar
		assertEquals("TabBar", Host.tap(main, "gobtn").getClass().getSimpleName());
	}

	/**
	 * Clearing needs the positive button of the confirm dialog; one second then lets the toast
	 * appear. Both CM_PROGRAM and OA_REQUESTLOG must be empty, so their sum is 0. The restart then
	 * logs exactly one ProgramConfig request and stores the two programs again, as a first start
	 * does.
	 */
	@Test
	public void clearingTheDatabaseMakesTheNextStartBeginAfresh() throws Exception {
		Activity page = Host.tap(refreshed(), "btnIcon");
		Host.tap(page, "btnClear");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.passTime(1);
		assertEquals(page.getString(R.string.strDatabaseCleared), ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("CM_PROGRAM") + count("OA_REQUESTLOG"));
		Host.tap(page, "btnNoSetting");

		Activity main = restart();
		DictionaryEntry[][] log = DatabaseHelper.get("SELECT requestName FROM OA_REQUESTLOG WHERE requestName='ProgramConfig'");
		assertEquals(1, log.length);
		assertEquals(2, count("CM_PROGRAM"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.gobtn).getVisibility());
	}

	// ---- host steps of this class

	/** Save, then OK on the notice that a restart is needed, which closes the page. */
	private static void save(Activity page) throws Exception {
		// The notice title must be strRequireRestart; after OK, one second of passing time lets
		// the page finish.
		Host.tap(page, "btnYesSetting");
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(page.getString(R.string.strRequireRestart), shadowOf(notice).getTitle().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.passTime(1);
		assertTrue(page.isFinishing());
	}

	/** Main launched with its refresh run to the Go button. */
	private static Activity refreshed() throws Exception {
		// Polls in one-second steps for at most 100 seconds until Go shows; the assertion
		// afterwards makes a refresh that never ends fail here rather than hand back a Main
		// without Go.
		Activity main = Host.launch(1);
		for (int i = 0; i < 100 && main.findViewById(R.id.gobtn).getVisibility() != View.VISIBLE; i++) Host.passTime(1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.gobtn).getVisibility());
		return main;
	}

	/** The app started again (Main launched anew in this process), run to its Go button. */
	private static Activity restart() throws Exception {
		// Host.launch resets the app's statics and builds a new Main, so running refreshed again
		// acts as a restart of the app against the database it already has.
		return refreshed();
	}

	/**
	 * Counts every logged request under the name, with no filter on success.
	 */
	private static int requests(String service) {
		return Integer.parseInt(value("SELECT COUNT(*) FROM OA_REQUESTLOG WHERE requestName='" + service + "'"));
	}

	private static int count(String table) {
		return Integer.parseInt(value("SELECT COUNT(*) FROM " + table));
	}

	/**
	 * First column of the first row as text, or null when get answers null for no rows or the
	 * column is NULL; COUNT(*) always gives one row, so parseInt gets a number.
	 */
	private static String value(String sql) {
		DictionaryEntry[][] rows = DatabaseHelper.get(sql);
		return rows == null || rows[0][0].value == null ? null : String.valueOf(rows[0][0].value);
	}
}
