package com.welvelia.activities.gpmenuitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.welvelia.Host;
import com.welvelia.activities.R;
import com.welvelia.activities.common.Main;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

import contentserver.ContentServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings menu and the user's details, each reached from program 1's tab bar. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuItemTest {

	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Job 1: refresh and location opt-in stored in XCO_SYSTEM row 1 and read back at the next start. */
	@Test
	public void settingsStoresRefreshAndLocationAndTheNextStartReadsThemBack() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Activity settings = open("Settings");
		assertTrue(settings instanceof SettingsMenuItem);
		// a device that gives no id (the slip: the location handler compared on it)
		shadowOf((TelephonyManager) settings.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(50.9058);
		fix.setLongitude(-1.3911);
		fix.setAccuracy(20);
		shadowOf((LocationManager) settings.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		List<ImageButton> buttons = all(settings.findViewById(R.id.llMiddle), ImageButton.class);
		buttons.get(0).performClick(); // refresh on every start: Yes
		buttons.get(2).performClick(); // use my location: Yes
		assertEquals(50.9058, CApplicationData.getInstance().getLatitude(), 1e-6);
		DictionaryEntry[][] row = DatabaseHelper.get("SELECT RefreshOnEveryRestart, GPSLocationOptInState FROM XCO_SYSTEM WHERE SystemID=1");
		assertEquals("1", String.valueOf(row[0][0].value));
		assertEquals("1", String.valueOf(row[0][1].value));

		AppConstants.gpsOptInState = 0; // not among the statics Host.launch sets back
		Host.launch(1); // Main reads XCO_SYSTEM as it starts
		assertEquals(1, AppConstants.gpsOptInState);
		assertEquals(1, CApplicationData.getInstance().appSettings.getRefreshOnEveryRestart());
	}

	/** Job 2: the definition chosen is stored and shown back on the settings screen. */
	@Test
	public void movieDefinitionChosenIsStoredAndShownInSettings() throws Exception {
		Activity settings = open("Settings");
		// the arrow beside the movie definition is the last plain Button of the subtitle bar
		List<Button> arrows = all(settings.findViewById(R.id.subtitlay), Button.class);
		arrows.get(arrows.size() - 1).performClick();
		Activity picker = Host.follow(settings, 1);
		assertTrue(String.valueOf(picker), picker instanceof SettingsMovieDefinition);
		press(picker, picker.getString(R.string.HighestDef));
		Activity back = Host.tap(picker, "backbtn");
		assertTrue(back instanceof SettingsMenuItem);
		assertTrue(Host.texts(back), Host.texts(back).contains(back.getString(R.string.Highest)));
		assertEquals("3", String.valueOf(DatabaseHelper.get("SELECT MovieDownloadDefinition FROM XCO_SYSTEM WHERE SystemID=1")[0][0].value));
	}

	/** Job 3: EULA (the program's welcome guide page), legal (copyright page from the assets), support (details, clearing, restart). */
	@Test
	public void eulaLegalAndSupportShowTheirPagesAndSupportClearsTheContent() throws Exception {
		Activity settings = open("Settings");
		List<ImageButton> buttons = all(settings.findViewById(R.id.llMiddle), ImageButton.class);
		buttons.get(5).performClick(); // EULA
		Activity eula = Host.follow(settings, 1);
		assertTrue(String.valueOf(eula), eula instanceof SettingsEULA);
		String shown = shadowOf(all(eula.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadDataWithBaseURL().data;
		assertTrue(shown, shown.contains("Welcome to the Dell."));

		buttons.get(6).performClick(); // legal
		Activity legal = Host.follow(settings, 1);
		assertTrue(String.valueOf(legal), legal instanceof SettingsLegal);
		assertEquals("file:///android_asset/copyrightPage.html", shadowOf(all(legal.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());
		assertNotNull(legal.getAssets().open("copyrightPage.html"));

		buttons.get(4).performClick(); // support
		Activity support = Host.follow(settings, 1);
		assertTrue(String.valueOf(support), support instanceof SettingsSupport);
		String texts = Host.texts(support);
		assertTrue(texts, texts.contains("1/TEAM"));
		assertTrue(texts, texts.contains("http://localhost:8089"));
		assertTrue(texts, texts.contains(AppConstants.DEVICE_ID));
		File appDir = new File(AppConstants.SDCARD_ROOT + "XCO_" + Main.strAppName);
		assertTrue(appDir.exists());

		Host.tap(support, support.getString(R.string.ResetAppbtn));
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(textsOf(confirm.getContentView()), textsOf(confirm.getContentView()).contains(support.getString(R.string.ClearAlert)));
		confirm.getContentView().findViewById(R.id.clearBtn).performClick();
		assertFalse(appDir.exists());
		PopupWindow done = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(done.isShowing());
		done.getContentView().findViewById(R.id.btnClear).performClick();
		assertTrue(support.isFinishing());

		// the restart it asks for fetches the content again and offers Go
		Activity main = launch();
		assertTrue(appDir.exists());
		assertNotNull(Host.texts(main), Host.find(main.getWindow().getDecorView(), "gobtn", main));
	}

	/** Job 4: the compose intent with the chosen address and the item's title as subject. */
	@Test
	public void emailComposesToTheChosenAddressWithTheItemsSubject() throws Exception {
		Activity submenu = Host.tap(Host.tap(toTabBar(), "News"), "Share");
		Activity email = Host.tap(submenu, "E-mail the club");
		assertTrue(Host.texts(email), email instanceof SendEmailMenuItem);
		// the row is pressed here, not through Host.tap, whose following would take the compose intent
		((View) Host.find(email.getWindow().getDecorView(), "Club shop", email).getParent().getParent()).performClick();
		Intent sent = shadowOf(email).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("shop@club.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("E-mail the club", sent.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** Job 5: get e-mail (an invalid address refused once) into XCO_SYSTEM row 1, and get seat stored and offered again. */
	@Test
	public void registerRejectsAnInvalidEmailOnceAndMySeatIsStored() throws Exception {
		Activity more = Host.tap(toTabBar(), "More");
		Activity form = Host.tap(more, "Register");
		assertTrue(Host.texts(form), form instanceof GetEmailAddressMenuItem);
		List<EditText> fields = all(form.getWindow().getDecorView(), EditText.class);
		fields.get(0).setText("Alan");
		fields.get(1).setText("Shearer");
		fields.get(2).requestFocus();
		fields.get(2).setText("alan@nowhere");
		fields.get(3).requestFocus();
		AlertDialog invalid = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(invalid.isShowing());
		invalid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.passTime(1);
		assertEquals("", fields.get(2).getText().toString());
		fields.get(2).setText("alan@saints.example");
		Host.tap(form, "tourbtn");
		assertTrue(form.isFinishing());
		DictionaryEntry[][] row = DatabaseHelper.get("SELECT FirstName, LastName, EMailAddress FROM XCO_SYSTEM WHERE SystemID=1");
		assertEquals("Alan", row[0][0].value);
		assertEquals("Shearer", row[0][1].value);
		assertEquals("alan@saints.example", row[0][2].value);

		form = Host.tap(more, "My seat");
		assertTrue(Host.texts(form), form instanceof GetSeatMenuItem);
		fields = all(form.getWindow().getDecorView(), EditText.class);
		fields.get(0).setText("12");
		fields.get(1).setText("AB");
		fields.get(fields.size() - 1).setText("7");
		Host.tap(form, "tourbtn");
		assertTrue(form.isFinishing());
		row = DatabaseHelper.get("SELECT Value FROM OA_CUSTOMERRESPONSE WHERE Name='" + AppConstants.CUSTOMER_GET_SEAT + "'");
		assertEquals("12|AB||7", row[0][0].value);
		Activity again = Host.tap(more, "My seat");
		assertEquals("12", all(again.getWindow().getDecorView(), EditText.class).get(0).getText().toString());
	}

	// ---- host steps: the quick way from Main to program 1's tab bar ----

	/** Host.launch (a fresh process), then time until Main's refresh shows Go. */
	private static Activity launch() throws Exception {
		Activity main = Host.launch(2);
		for (int i = 0; i < 60 && Host.find(main.getWindow().getDecorView(), "gobtn", main) == null; i++) Host.passTime(1);
		return main;
	}

	/** Main -> Go -> "Match Day" -> Skip on its welcome screen -> the tab bar. */
	private static Activity toTabBar() throws Exception {
		Activity activity = press(Host.tap(launch(), "gobtn"), "Match Day");
		activity = Host.tap(activity, "Skip");
		assertEquals(Host.texts(activity), TabBar.class, activity.getClass());
		return activity;
	}

	/**
	 * Presses and releases the first clickable view holding this text and follows what it starts. For rows that are
	 * clickable but act on touches (MultiProgram's programs, the movie definitions): Host.tap clicks those, which
	 * does nothing.
	 */
	private static Activity press(Activity activity, String name) throws Exception {
		View view = Host.find(activity.getWindow().getDecorView(), name, activity);
		while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		return Host.follow(activity, 2);
	}

	/** The item of the tab bar's More tab. */
	private static Activity open(String item) throws Exception {
		return Host.tap(Host.tap(toTabBar(), "More"), item);
	}

	private static String textsOf(View view) {
		StringBuilder texts = new StringBuilder();
		for (android.widget.TextView text : all(view, android.widget.TextView.class)) texts.append(text.getText()).append('\n');
		return texts.toString();
	}

	private static <T extends View> List<T> all(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(view, type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (view.getVisibility() == View.GONE) return;
		if (type.isInstance(view)) found.add(type.cast(view));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
		}
	}
}
