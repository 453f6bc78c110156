/*
 * Walks the intro pages the way the app does, from Main's Go button to a program's row on
 * MultiProgram, under Robolectric and against a ContentServer that is started and stopped around
 * each test. launch waits for Go, choose touches a program's row, and nextTo presses Next until a
 * page class shows. Tests that edit the local database (skipPages, EntryRequired, deleting pages)
 * do so after launch returns and before a program is chosen. Results are checked on screen, in
 * dialogs, toasts and started intents, in the OA_CUSTOMERRESPONSE and XCO_SYSTEM tables read
 * through one and response, and in what the server received.
 */
package com.welvelia.activities.intropages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.welvelia.Host;
import com.welvelia.activities.R;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.activities.gpmenuitems.TabBar;
import com.welvelia.activities.intropages.map.MapIntroPage;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The intro pages, walked from Main's Go as the app walks them, against the content-server replacement. */
@RunWith(RobolectricTestRunner.class)
public class IntroPagesTest {

	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	// ---- host steps -------------------------------------------------------------------------

	/** Main, Go, then the program's row on MultiProgram (the row acts on touch): the welcome screen. */
	private static Activity start(String program) throws InterruptedException {
		// The usual entry point for tests that need no database change before the program is
		// chosen.
		return choose(launch(), program);
	}

	private static Activity choose(Activity main, String program) throws InterruptedException {
		Activity a = Host.tap(main, "gobtn");
		// The found label's grandparent is the row itself. It is touched rather than tapped
		// because the row acts on touch only.
		touch((View) Host.find(a.getWindow().getDecorView(), program, a).getParent().getParent());
		// Host.follow yields the activity reached from MultiProgram once the touch has taken
		// effect.
		return Host.follow(a, 1);
	}

	/** Main, once its refresh has ended and Go shows. */
	private static Activity launch() throws InterruptedException {
		Activity main = Host.launch(2);
		// Waits at most 120 steps for Go to appear, and returns Main in any case, so a late
		// refresh shows up as a failure in the next step.
		for (int i = 0; i < 120 && Host.find(main.getWindow().getDecorView(), "gobtn", main) == null; i++) Host.passTime(1);
		return main;
	}

	/**
	 * Presses and releases the view. Host.tap clicks rather than touches a view that is clickable as well as
	 * touch-listening (MultiProgram's rows, VisitLength's choices, the promotion's web page), and these act on touch only.
	 */
	private static void touch(View view) {
		// Sends the down and up events at the same point (5, 5), 50 ms apart, so the view sees a
		// short press rather than a drag.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static Activity click(Activity a, View view) throws InterruptedException {
		// Unlike touch, this fires the click listener directly and then follows to whatever
		// activity it opened.
		view.performClick();
		return Host.follow(a, 1);
	}

	/** Next, as often as it takes to reach the page of this class. */
	private static Activity nextTo(Activity a, Class<? extends Activity> page) throws InterruptedException {
		// The loop matches with isInstance, but the assertion needs the exact class, and at most
		// 12 presses are made before that check.
		for (int i = 0; i < 12 && !page.isInstance(a); i++) a = Host.tap(a, "nextbtn");
		assertEquals(page, a.getClass());
		return a;
	}

	/** Program 1's intro pages from..to are taken out of its sequence, so that Next reaches the page under test sooner. */
	private static void skipPages(int from, int to) {
		// BETWEEN includes both ends, so skipPages(11, 13) removes pages 11, 12 and 13, and only
		// from program 1's sequence, leaving the pages themselves in CM_INTROPAGE.
		DatabaseHelper.executeSQLQuery("DELETE FROM CM_PROGRAM_INTROPAGE WHERE ProgramID=1 AND IntroPageID BETWEEN " + from + " AND " + to);
	}

	private static String one(String sql) {
		DictionaryEntry[][] rows = DatabaseHelper.get(sql);
		// Returns the first column of the first row, or null when DatabaseHelper.get gives null.
		return rows == null ? null : (String) rows[0][0].value;
	}

	private static String response(String name) {
		// Orders by descending id, so when a name was stored more than once, the latest value is
		// returned.
		return one("SELECT Value FROM OA_CUSTOMERRESPONSE WHERE Name='" + name + "' ORDER BY CustomerResponseID DESC");
	}

	private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
		// Only the view's own visibility is checked, so a visible child of a hidden group is still
		// collected.
		if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) found.add(type.cast(view));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, found);
		}
		return found;
	}

	/** The visible image views that show a picture. */
	private static int pictures(Activity a) {
		int n = 0;
		for (android.widget.ImageView v : views(a.getWindow().getDecorView(), android.widget.ImageView.class, new ArrayList<android.widget.ImageView>())) {
			// ImageButtons are also ImageViews and are left out, as are image views with no
			// drawable, so only shown pictures are counted.
			if (!(v instanceof ImageButton) && v.getDrawable() != null) n++;
		}
		return n;
	}

	private static List<EditText> fields(Activity a) {
		return views(a.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>());
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Reads the message of the latest alert dialog, or gives null when no dialog has been
		// shown.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	// ---- jobs ---------------------------------------------------------------------------------

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real bitmaps: the 320x80 title image is already at its scaled size
	public void welcomeShowsTheProgramsWelcomeAndItsBottomPopupsTwoButtons() throws Exception {
		Activity main = launch();
		// a later start: the location question was answered before, so nothing clears the popup flag
		CApplicationData.getInstance().PopupWindow = true;
		// The popup flag is set before the program is chosen, so the welcome screen opens with its
		// bottom popup.
		Activity welcome = choose(main, "Match Day");
		assertEquals(WelcomeScreen.class, welcome.getClass());
		String texts = Host.texts(welcome);
		assertTrue(texts, texts.contains("Welcome to the Dell"));
		// the title band shows the top of the program's title image
		assertNotNull(((BitmapDrawable) welcome.findViewById(R.id.titlay).getBackground()).getBitmap());
		// Reads the application's latest popup, which is the welcome screen's bottom popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The first button closes the popup and leaves the welcome screen in place.
		popup.getContentView().findViewById(R.id.firstbtn).performClick();
		assertFalse(popup.isShowing());
		// Setting the flag again and calling onResume directly brings the popup back, so the
		// second button can be tested on the same screen.
		CApplicationData.getInstance().PopupWindow = true;
		((WelcomeScreen) welcome).onResume();
		Host.passTime(1);
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(TabBar.class, click(welcome, popup.getContentView().findViewById(R.id.secondbtn)).getClass());
	}

	@Test
	public void welcomeWithNoIntroPagesMovesOnToTheTabBarByItself() throws Exception {
		Activity main = launch();
		// Deletes every intro page of every program, so the welcome screen has no page to go on
		// to.
		DatabaseHelper.executeSQLQuery("DELETE FROM CM_INTROPAGE");
		Activity multi = Host.tap(main, "gobtn");
		View row = (View) Host.find(multi.getWindow().getDecorView(), "Match Day", multi).getParent().getParent();
		touch(row);
		Activity welcome = Host.follow(multi, 0);
		assertEquals(WelcomeScreen.class, welcome.getClass());
		// With no pages, Next is made invisible and the screen goes on to the tab bar by itself
		// after the time given to Host.follow.
		assertEquals(View.INVISIBLE, welcome.findViewById(R.id.nextbtn).getVisibility());
		assertEquals(TabBar.class, Host.follow(welcome, 3).getClass());
	}

	@Test
	public void eulaWelcomeGuideIsShownOnFirstStartAndAccepted() throws Exception {
		// This program shows the licence dialog over its welcome screen on the first start.
		Activity welcome = start("Supporters Club");
		assertEquals(WelcomeScreen.class, welcome.getClass());
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(eula);
		assertTrue(eula.isShowing());
		assertEquals(welcome.getString(R.string.txtIAccept), eula.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Accepting closes the dialog and sets hasEula in the shared application data.
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.passTime(1);
		assertFalse(eula.isShowing());
		assertTrue(CApplicationData.getInstance().hasEula);
	}

	@Test
	public void welcomeGuideShowsItsPageVideoAndDoneThenSkipOpensTheTabBar() throws Exception {
		Activity welcome = start("Match Day");
		// The first ImageButton inside textlayout opens the welcome guide page.
		List<ImageButton> buttons = views(welcome.findViewById(R.id.textlayout), ImageButton.class, new ArrayList<ImageButton>());
		Activity guide = click(welcome, buttons.get(0));
		assertEquals(WelcomeGuidePage.class, guide.getClass());
		String texts = Host.texts(guide);
		assertTrue(texts, texts.contains("Welcome"));
		List<WebView> pages = views(guide.getWindow().getDecorView(), WebView.class, new ArrayList<WebView>());
		assertFalse(pages.isEmpty());
		// The guide's web view has been given its content as data with a base URL.
		assertNotNull(shadowOf(pages.get(0)).getLastLoadDataWithBaseURL());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.buttonguideaudio).getVisibility());
		guide.findViewById(R.id.buttonguidevideo).performClick();
		// Starting the video can take time, so the test waits up to 40 steps for an intent to be
		// queued.
		for (int i = 0; i < 40 && shadowOf(guide).peekNextStartedActivity() == null; i++) Host.passTime(1);
		Intent video = shadowOf(guide).getNextStartedActivity();
		// Removes everything up to the last dot, so only the simple class name of the video player
		// is compared.
		assertEquals("MediaPlayerVideo", video.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertTrue(video.getStringExtra("streamURL").length() > 0);
		// Done finishes the guide, and Skip on the welcome screen that is still open then leads to
		// the tab bar.
		guide.findViewById(R.id.donebtn).performClick();
		assertTrue(guide.isFinishing());
		assertEquals(TabBar.class, Host.tap(welcome, welcome.getString(R.string.txtSkip)).getClass());
	}

	@Test
	public void optInYesGoesOnAndNoSkipsThePageAfterIt() throws Exception {
		Activity optin = Host.tap(start("Match Day"), "nextbtn");
		assertEquals(OptinIntro.class, optin.getClass());
		// Yes leads on to the email page.
		Activity email = click(optin, ((OptinIntro) optin).yesbtn);
		assertEquals(GetEmailIntro.class, email.getClass());
		Activity back = Host.tap(email, "backbtn");
		assertEquals(OptinIntro.class, back.getClass());
		// No skips the email page and opens the visit length page.
		Activity visit = click(back, ((OptinIntro) back).nobtn);
		assertEquals(VisitLength.class, visit.getClass());
	}

	@Test
	public void emailPageRefusesBadInputAndStoresGoodInput() throws Exception {
		Activity email = nextTo(start("Match Day"), GetEmailIntro.class);
		List<EditText> f = fields(email);
		// The five fields are, in layout order, first name, last name, email, email again and
		// postcode.
		assertEquals(5, f.size());
		f.get(2).setText("not-an-address");
		// Calls the focus listener directly as if the field had lost focus, which is when the
		// address is checked.
		f.get(2).getOnFocusChangeListener().onFocusChange(f.get(2), false);
		assertEquals(email.getString(R.string.txtEnterValidEmail), dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		f.get(0).setText("Ann");
		f.get(1).setText("Lee");
		f.get(2).setText("ann@example.com");
		f.get(3).setText("bob@example.com");
		f.get(4).setText("SO14");
		// When the two addresses differ, Next keeps the same activity and shows a mismatch dialog.
		assertSame(email, Host.tap(email, "nextbtn"));
		assertEquals(email.getString(R.string.txtEmailNotMatch), dialogMessage());
		// The repeat differs only in letter case and is accepted, and the address stored is the
		// one from the first email field.
		f.get(3).setText("ANN@example.com");
		Activity visit = Host.tap(email, "nextbtn");
		assertEquals(VisitLength.class, visit.getClass());
		// Also writes the address and postcode to system row 1, besides storing the four customer
		// responses below.
		assertEquals("ann@example.com", one("SELECT EMailAddress FROM XCO_SYSTEM WHERE SystemID=1"));
		assertEquals("SO14", one("SELECT PostalCode FROM XCO_SYSTEM WHERE SystemID=1"));
		assertEquals("Ann", response("CUSTOMER_FNAME"));
		assertEquals("Lee", response("CUSTOMER_LNAME"));
		assertEquals("ann@example.com", response("CUSTOMER_EMAILADDR"));
		assertEquals("SO14", response("CUSTOMER_ZIPCODE"));
	}

	/**
	 * Lets the test call assertSame unqualified, since it is not among the static imports.
	 */
	private static void assertSame(Object expected, Object actual) {
		org.junit.Assert.assertSame(expected, actual);
	}

	@Test
	public void visitLengthTicksOneChoiceAndStoresItsCode() throws Exception {
		Activity visit = nextTo(start("Match Day"), VisitLength.class);
		// The choices act on touch only, so the found label is touched rather than tapped.
		View choice = Host.find(visit.getWindow().getDecorView(), "Until the bar closes", visit);
		touch(choice);
		// A choice's tick has the id (choice id + 5) * 10; for example, a choice with id 3 has its
		// tick at 80.
		assertEquals(View.VISIBLE, visit.findViewById((choice.getId() + 5) * 10).getVisibility());
		// The tick of the choice with id 0 (id 50) must be hidden, so only one choice is ticked.
		assertEquals(View.GONE, visit.findViewById((0 + 5) * 10).getVisibility());
		Host.tap(visit, "nextbtn");
		// The choice is stored under its code, not under its label.
		assertEquals("BC", response("CUSTOMER_VISITLENGTH"));
	}

	@Test
	public void seatPageAsksForOneFieldWhenRequiredAndStoresTheSeat() throws Exception {
		Activity main = launch();
		// Making page 14 require an entry, and dropping pages 11 to 13, lets Next reach the seat
		// page quickly and with an entry demanded.
		DatabaseHelper.executeSQLQuery("UPDATE CM_INTROPAGE SET EntryRequired=1 WHERE IntroPageID=14");
		skipPages(11, 13);
		Activity seat = nextTo(choose(main, "Match Day"), GetSeatIntro.class);
		// With every field empty, Next stays on the page and shows a toast.
		assertSame(seat, Host.tap(seat, "nextbtn"));
		assertEquals(seat.getString(R.string.txtEnterAnyOneField), ShadowToast.getTextOfLatestToast());
		List<EditText> f = fields(seat);
		assertEquals(4, f.size());
		f.get(0).setText("14");
		f.get(1).setText("K");
		f.get(3).setText("22");
		Activity next = Host.tap(seat, "nextbtn");
		assertFalse(next instanceof GetSeatIntro);
		// The four fields are joined with '|' and the empty third field is kept, giving
		// "14|K||22".
		assertEquals("14|K||22", response("CUSTOMER_SEAT"));
	}

	@Test
	public void infoPromoAndGuidePagesShowTheirContent() throws Exception {
		Activity main = launch();
		// Removes pages 11 to 16, so Next goes straight to the info, promotion and guide pages.
		skipPages(11, 16);
		Activity info = nextTo(choose(main, "Match Day"), InfoIntroPage.class);
		assertTrue(Host.texts(info).contains("Match information"));
		assertNotNull(shadowOf(views(info.findViewById(R.id.textlayout), WebView.class, new ArrayList<WebView>()).get(0)).getLastLoadDataWithBaseURL());
		Activity promo = Host.tap(info, "nextbtn");
		assertEquals(PromoIntroPage.class, promo.getClass());
		WebView promoPage = views(promo.getWindow().getDecorView(), WebView.class, new ArrayList<WebView>()).get(0);
		// Counts the shown pictures before the touch, so that exactly one new picture can be
		// checked for afterwards.
		int pictures = pictures(promo);
		touch(promoPage);
		assertEquals("the barcode shows on touching the page", pictures + 1, pictures(promo));
		List<ImageButton> buttons = views(promo.getWindow().getDecorView(), ImageButton.class, new ArrayList<ImageButton>());
		ImageButton buyIt = null;
		// The button kept is the last ImageButton that is not Next.
		for (ImageButton b : buttons) if (b.getId() != R.id.nextbtn) buyIt = b;
		buyIt.performClick();
		// Gives the click time to start the web view activity before its intent is read.
		Host.passTime(2);
		Intent web = shadowOf(promo).getNextStartedActivity();
		assertEquals(ShowWebView.class.getName(), web.getComponent().getClassName());
		Activity guide = Host.tap(promo, "nextbtn");
		assertEquals(GuideIntroPage.class, guide.getClass());
		assertNotNull(shadowOf(views(guide.findViewById(R.id.textlayout), WebView.class, new ArrayList<WebView>()).get(0)).getLastLoadDataWithBaseURL());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.buttonguideaudio).getVisibility());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.buttonguidevideo).getVisibility());
	}

	@Test
	public void nextAndBackWalkTheSequenceNextPastTheLastOpensTheTabBarAndResponsesArePosted() throws Exception {
		Activity main = launch();
		// the survey and map pages (own tests) are left out of the walk
		skipPages(15, 16);
		Activity visit = nextTo(choose(main, "Match Day"), VisitLength.class);
		// Back from the visit length page returns to the email page, since this walk takes the
		// page in its sequence without the opt-in No.
		Activity email = Host.tap(visit, "backbtn");
		assertEquals(GetEmailIntro.class, email.getClass());
		Activity guide = nextTo(email, GuideIntroPage.class);
		assertEquals(TabBar.class, Host.tap(guide, "nextbtn").getClass());
		// the page views of the walk went out in fives and came back marked sent
		for (int i = 0; i < 20 && one("SELECT CustomerResponseID FROM OA_CUSTOMERRESPONSE WHERE SentStatus=1") == null; i++) Host.passTime(1);
		assertFalse(server.getReceived("CustomerResponses").isEmpty());
		// The first batch the server received holds intro page view responses.
		assertTrue(server.getReceived("CustomerResponses").get(0).body.contains("IPAGE_VIEW"));
		assertNotNull(one("SELECT CustomerResponseID FROM OA_CUSTOMERRESPONSE WHERE SentStatus=1"));
	}

	@Test
	public void bannerOnAnIntroPageOpensItsLinkAndIsRecorded() throws Exception {
		Activity visit = nextTo(start("Match Day"), VisitLength.class);
		View banner = null;
		for (android.widget.ImageView v : views(visit.getWindow().getDecorView(), android.widget.ImageView.class, new ArrayList<android.widget.ImageView>())) {
			// If more than one image view has one of these ids, the last one in layout order is
			// used.
			if (v.getId() == 801 || v.getId() == 802 || v.getId() == 803) banner = v;
		}
		assertNotNull(Host.texts(visit), banner);
		banner.performClick();
		Host.passTime(1);
		Intent web = shadowOf(visit).getNextStartedActivity();
		assertEquals(ShowWebView.class.getName(), web.getComponent().getClassName());
		// The link the banner opens is a page name ending in ".htm", passed to the web view
		// screen.
		assertTrue(web.getStringExtra("WebContent").endsWith(".htm"));
		// The click is stored as a response whose value is the banner's id written as a decimal
		// string.
		assertEquals(String.valueOf(banner.getId()), response("BANNER_CLICKTHRU"));
	}
}
