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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.welvelia.Host;
import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

import contentserver.ContentServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPopupWindow;

/** Issue 9: the settings menu and the user's details, each reached from program 1's tab bar. */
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

	@Test
	public void settingsStoresRefreshAndLocationAndTheNextStartReadsThemBack() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Activity settings = open("More", "Settings");
		assertTrue(settings instanceof SettingsMenuItem);
		// a device that gives no id (the slip: the location handler compared on it)
		shadowOf((TelephonyManager) settings.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(50.9058);
		fix.setLongitude(-1.3911);
		fix.setAccuracy(20);
		shadowOf((LocationManager) settings.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		List<ImageButton> buttons = all(settings.getWindow().getDecorView(), ImageButton.class);
		buttons.get(0).performClick(); // refresh on every start: Yes
		buttons.get(2).performClick(); // use my location: Yes
		assertEquals(50.9058, CApplicationData.getInstance().getLatitude(), 1e-6);
		DictionaryEntry[][] row = DatabaseHelper.get("SELECT RefreshOnEveryRestart, GPSLocationOptInState FROM XCO_SYSTEM WHERE SystemID=1");
		assertEquals("1", String.valueOf(row[0][0].value));
		assertEquals("1", String.valueOf(row[0][1].value));

		AppConstants.gpsOptInState = 0;
		CApplicationData.getInstance().appSettings.setRefreshOnEveryRestart(0);
		launch();
		assertEquals(1, AppConstants.gpsOptInState);
		assertEquals(1, CApplicationData.getInstance().appSettings.getRefreshOnEveryRestart());
	}

	@Test
	public void movieDefinitionChosenIsStoredAndShownInSettings() throws Exception {
		Activity settings = open("More", "Settings");
		Activity picker = clickArrow(settings);
		assertTrue(String.valueOf(picker), picker instanceof SettingsMovieDefinition);
		touch(picker, picker.getString(R.string.HighestDef));
		Activity back = Host.tap(picker, "backbtn");
		assertTrue(back instanceof SettingsMenuItem);
		assertTrue(Host.texts(back), Host.texts(back).contains(back.getString(R.string.Highest)));
		assertEquals("3", String.valueOf(DatabaseHelper.get("SELECT MovieDownloadDefinition FROM XCO_SYSTEM WHERE SystemID=1")[0][0].value));
	}

	@Test
	public void legalShowsTheCopyrightPageFromTheAssets() throws Exception {
		Activity settings = open("More", "Settings");
		List<ImageButton> buttons = all(settings.getWindow().getDecorView(), ImageButton.class);
		buttons.get(6).performClick(); // legal
		Activity legal = Host.follow(settings, 2);
		assertTrue(legal instanceof SettingsLegal);
		WebView page = all(legal.getWindow().getDecorView(), WebView.class).get(0);
		assertEquals("file:///android_asset/copyrightPage.html", shadowOf(page).getLastLoadedUrl());
		assertNotNull(legal.getAssets().open("copyrightPage.html"));
	}

	@Test
	public void supportShowsTheDetailsAndClearsTheContentAfterTheConfirmation() throws Exception {
		Activity settings = open("More", "Settings");
		all(settings.getWindow().getDecorView(), ImageButton.class).get(4).performClick(); // support
		Activity support = Host.follow(settings, 2);
		assertTrue(support instanceof SettingsSupport);
		String texts = Host.texts(support);
		assertTrue(texts, texts.contains("1/TEAM"));
		assertTrue(texts, texts.contains("http://localhost:8089"));
		assertTrue(texts, texts.contains(AppConstants.DEVICE_ID));
		java.io.File appDir = new java.io.File(AppConstants.SDCARD_ROOT + "XCO_" + com.welvelia.activities.common.Main.strAppName);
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

		int before = server.getReceived("ProgramConfig").size();
		launch();
		assertTrue(server.getReceived("ProgramConfig").size() > before);
	}

	@Test
	public void emailComposesToTheChosenAddressWithTheItemsSubject() throws Exception {
		Activity tabBar = toTabBar();
		tabBar = touch(tabBar, "News");
		Activity submenu = touch(tabBar, "Share");
		Activity email = touch(submenu, "E-mail the club");
		assertTrue(Host.texts(email), email instanceof SendEmailMenuItem);
		Host.find(email.getWindow().getDecorView(), "Club shop", email);
		touch(email, "Club shop");
		Intent sent = shadowOf(email).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("shop@club.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("E-mail the club", sent.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void registerRejectsAnInvalidEmailOnceThenStoresTheDetailsInRowOne() throws Exception {
		Activity form = open("More", "Register");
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
		assertEquals("", fields.get(2).getText().toString());
		fields.get(2).setText("alan@saints.example");
		fields.get(fields.size() - 1).setText("SO14 5FP");
		Host.tap(form, "tourbtn");
		assertTrue(form.isFinishing());
		DictionaryEntry[][] row = DatabaseHelper.get("SELECT FirstName, LastName, EMailAddress, PostalCode FROM XCO_SYSTEM WHERE SystemID=1");
		assertEquals("Alan", row[0][0].value);
		assertEquals("alan@saints.example", row[0][2].value);
		assertEquals("SO14 5FP", row[0][3].value);
	}

	@Test
	public void mySeatIsStoredAndPrefilledNextTime() throws Exception {
		Activity tabBar = toTabBar();
		tabBar = touch(tabBar, "More");
		Activity form = touch(tabBar, "My seat");
		assertTrue(Host.texts(form), form instanceof GetSeatMenuItem);
		List<EditText> fields = all(form.getWindow().getDecorView(), EditText.class);
		fields.get(0).setText("12");
		fields.get(1).setText("AB");
		fields.get(fields.size() - 1).setText("7");
		Host.tap(form, "tourbtn");
		assertTrue(form.isFinishing());
		DictionaryEntry[][] row = DatabaseHelper.get("SELECT Value FROM OA_CUSTOMERRESPONSE WHERE Name='" + AppConstants.CUSTOMER_GET_SEAT + "'");
		assertEquals("12|AB||7", row[0][0].value);
		Activity again = touch(tabBar, "My seat");
		assertEquals("12", all(again.getWindow().getDecorView(), EditText.class).get(0).getText().toString());
	}

	// ---- host steps: the app's own way from Main to the tab bar of program 1 ----

	/** A start in a fresh process: the refresh's program counter (a static) starts at 0 again. */
	private static Activity launch() throws Exception {
		CApplicationData.programCount = 0;
		Activity main = Host.launch(5);
		for (int i = 0; i < 150 && Host.find(main.getWindow().getDecorView(), "gobtn", main) == null; i++) Host.passTime(1);
		return main;
	}

	/** Main, Go, program 1 ("Match Day"), Next through its intro pages, to the tab bar. */
	static Activity toTabBar() throws Exception {
		Activity activity = Host.tap(launch(), "gobtn");
		activity = touch(activity, "Match Day");
		for (int i = 0; i < 12 && !(activity instanceof TabBar); i++) activity = Host.tap(activity, "nextbtn");
		assertTrue(activity.getClass().getSimpleName(), activity.getClass() == TabBar.class);
		return activity;
	}

	private static Activity open(String tab, String item) throws Exception {
		return touch(touch(toTabBar(), tab), item);
	}

	private static Activity clickArrow(Activity settings) throws Exception {
		// the arrow beside the movie definition is the only plain Button after the back button
		List<android.widget.Button> buttons = all(settings.findViewById(R.id.subtitlay), android.widget.Button.class);
		buttons.get(buttons.size() - 1).performClick();
		return Host.follow(settings, 2);
	}

	/** A finger's tap at the middle of the visible view with this text, through the window. */
	static Activity touch(Activity activity, String name) throws Exception {
		View view = Host.find(activity.getWindow().getDecorView(), name, activity);
		if (view == null) throw new AssertionError("no view '" + name + "' on " + activity.getClass().getSimpleName() + Host.texts(activity));
		view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
		Host.passTime(1);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		View root = activity.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
		return Host.follow(activity, 3);
	}

	private static String textsOf(View view) {
		StringBuilder texts = new StringBuilder();
		for (android.widget.TextView text : all(view, android.widget.TextView.class)) texts.append(text.getText()).append('\n');
		return texts.toString();
	}

	static <T extends View> List<T> all(View view, Class<T> type) {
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
