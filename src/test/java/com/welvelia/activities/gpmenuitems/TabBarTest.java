/*
 * Robolectric tests that walk the app the way a user does, from Main through Go, MultiProgram, a
 * program's welcome screen and Skip, to the TabBar. They then assert on the tabs, the menu rows
 * and the screens each item opens. A ContentServer on the default port is started before each test
 * and stopped after it, so Main's refresh and every later fetch are answered by it. tabBarOf
 * drives the path, press sends raw touches to a touch-listening row, assertShows matches whole
 * entries of Host.texts output, and loaded reads what the first WebView was given. The tests also
 * read shared static state such as the CApplicationData singleton and TabBar.submenuStack.
 */
package com.welvelia.activities.gpmenuitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welvelia.Host;
import com.welvelia.activities.R;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.business.objects.CApplicationData;
import com.welvelia.dataaccess.db.table.DatabaseHelper;
import com.welvelia.utilities.DictionaryEntry;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tab bar and its content menu items, reached as the app reaches them: Main, Go, MultiProgram, a program,
 * its welcome screen, Skip. Program 1 ("Match Day") has override bar 601, program 2 ("Supporters Club") the
 * default bar.
 */
@RunWith(RobolectricTestRunner.class)
public class TabBarTest {

	/**
	 * Set by startServer before each test and stopped by stopServer after it.
	 */
	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		// Started before every test because the launch in tabBarOf waits for Main's refresh to
		// show Go.
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		// Stopping after each test lets the next test start again on the same default port.
		server.stop();
	}

	/** Main -> Go -> MultiProgram -> the program -> its welcome screen -> Skip: the tab bar. */
	private static Activity tabBarOf(String program, String appType) throws Exception {
		Activity activity = Host.launch(2);
		// Waits up to 60 seconds of wall time, sleeping 200 ms and advancing Host time one step on
		// each pass, until Go is findable. If the deadline passes, the loop just ends and the tap
		// below runs anyway.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !visible(activity, "gobtn");) {
			Thread.sleep(200);
			Host.passTime(1);
		}
		// The app type as the internal settings page sets it.
		if (appType != null) CApplicationData.getInstance().appSettings.setApplicationType(appType);
		// The app type is set before Go is tapped, so the program and its bar are opened with the
		// overridden type.
		activity = Host.tap(activity, "gobtn");
		// press only dispatches the touch. Host.follow then moves on from the Go screen to
		// whatever the row started.
		press(activity, program);
		activity = Host.follow(activity, 3);
		activity = Host.tap(activity, "Skip");
		// Checks the exact class rather than instanceof, with the screen's texts as the failure
		// message.
		assertEquals(Host.texts(activity), TabBar.class, activity.getClass());
		return activity;
	}

	/**
	 * Used as the readiness test for Go: true once Host.find locates a view by that name.
	 */
	private static boolean visible(Activity activity, String name) {
		return Host.find(activity.getWindow().getDecorView(), name, activity) != null;
	}

	private static void assertShows(Activity activity, String... texts) {
		String shown = Host.texts(activity);
		// Each text must be a whole entry, preceded by "| " and ending in a newline or at the end
		// of the output. So "News" is not matched by an entry "| Club news\n", because the "| "
		// there stands before "Club".
		for (String text : texts) assertTrue(activity.getClass().getSimpleName() + " lacks '" + text + "':" + shown, shown.contains("| " + text + "\n") || shown.endsWith("| " + text));
	}

	private static View view(Activity activity, String text) {
		View view = Host.find(activity.getWindow().getDecorView(), text, activity);
		// Fails here with the screen's class and texts, instead of returning null to the caller.
		if (view == null) throw new AssertionError("no view '" + text + "' on " + activity.getClass().getSimpleName() + ":" + Host.texts(activity));
		return view;
	}

	/**
	 * Presses and releases the row holding this text, without following. For rows that are clickable as well as
	 * touch-listening (MultiProgram's and SelectProgramMenuItem's), which Host.tap clicks, and where the started
	 * screen is checked before it is followed.
	 */
	private static void press(Activity activity, String text) throws Exception {
		View target = view(activity, text);
		while (!hasTouchListener(target) && target.getParent() instanceof View) target = (View) target.getParent();
		// DOWN and UP are sent at the same point (1,1), sharing one down time and 50 ms apart,
		// which makes a short tap.
		long now = SystemClock.uptimeMillis();
		target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/**
	 * Reads View's private getListenerInfo and its mOnTouchListener field through reflection. Any
	 * reflective failure counts as no listener, so press keeps climbing.
	 */
	private static boolean hasTouchListener(View v) {
		try {
			java.lang.reflect.Method m = View.class.getDeclaredMethod("getListenerInfo");
			m.setAccessible(true);
			Object info = m.invoke(v);
			java.lang.reflect.Field f = info.getClass().getDeclaredField("mOnTouchListener");
			f.setAccessible(true);
			return f.get(info) != null;
		} catch (Exception e) {
			return false;
		}
	}

	private static WebView webView(View view) {
		// Depth-first search that returns the first WebView in child order, or null when the tree
		// has none.
		if (view instanceof WebView) return (WebView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	private static String loaded(Activity activity) {
		WebView web = webView(activity.getWindow().getDecorView());
		assertNotNull("no web view on " + activity.getClass().getSimpleName(), web);
		org.robolectric.shadows.ShadowWebView shadow = shadowOf(web);
		// Data loaded with a base URL is checked first, then plain loaded data, and finally the
		// last URL. That last value is null if nothing was loaded.
		if (shadow.getLastLoadDataWithBaseURL() != null) return shadow.getLastLoadDataWithBaseURL().data;
		if (shadow.getLastLoadData() != null) return shadow.getLastLoadData().data;
		return shadow.getLastLoadedUrl();
	}

	@Test
	public void defaultBarForTeamShowsEachTabsMenu() throws Exception {
		// A null app type leaves the settings as Main's refresh left them, giving the TEAM tab
		// names.
		Activity tabBar = tabBarOf("Supporters Club", null);
		assertShows(tabBar, "Live", "News", "Team", "Search", "More", "Man of the match", "Highlights");
		tabBar = Host.tap(tabBar, "News");
		assertShows(tabBar, "Club news", "Club history", "Around the ground");
		tabBar = Host.tap(tabBar, "Team");
		assertShows(tabBar, "Squad", "Photo gallery");
	}

	@Test
	public void defaultBarForMzaNamesItsTabsForAVenue() throws Exception {
		// With the type set to "MZA", the same default bar names its tabs for a venue.
		Activity tabBar = tabBarOf("Supporters Club", "MZA");
		assertShows(tabBar, "Tours", "News", "Exhibit", "Search", "More", "Man of the match");
		tabBar = Host.tap(tabBar, "Search");
		assertShows(tabBar, "Find a location", "Find an artist", "Find an exhibit");
	}

	@Test
	public void overrideBarShowsGpMenuTourMenuAndKeypadTabs() throws Exception {
		Activity tabBar = tabBarOf("Match Day", null);
		assertShows(tabBar, "Live", "News", "Tours", "Exhibit", "More", "Man of the match", "Live from the ground");
		// A TEAM app loads no tours: the tour tab shows its (empty) tour-menu page.
		tabBar = Host.tap(tabBar, "Tours");
		assertShows(tabBar, "Museum tours");
		tabBar = Host.tap(tabBar, "Exhibit");
		// The Exhibit tab shows the keypad page, which has the llMiddle container.
		assertTrue(Host.texts(tabBar), tabBar.findViewById(R.id.llMiddle) != null);
		assertShows(tabBar, "Enter a stop number");
		// News is an image menu (format 2): its foreground image lies over the rows.
		tabBar = Host.tap(tabBar, "News");
		assertShows(tabBar, "Club web site", "Share");
		assertEquals(View.VISIBLE, tabBar.findViewById(R.id.ImageMenu_ForegroundImage).getVisibility());
	}

	@Test
	public void moreListsTheImplementedItemsAndHidesTheOthers() throws Exception {
		Activity tabBar = Host.tap(tabBarOf("Match Day", null), "More");
		assertShows(tabBar, "Settings", "Programs", "Survey", "Squad", "Find an exhibit");
		String shown = Host.texts(tabBar);
		// Uses a substring check, so any shown text that contains one of these names also fails
		// the test.
		for (String hidden : new String[] {"All surveys", "League table", "Photo share", "Wayfind by GPS", "Wayfind by stop number", "Search players"})
			assertFalse(hidden + " is listed:" + shown, shown.contains(hidden));
	}

	@Test
	public void submenuGoesDownAndBackUp() throws Exception {
		Activity tabBar = Host.tap(tabBarOf("Match Day", null), "News");
		Activity sub = Host.tap(tabBar, "Share");
		assertEquals(SubMenuMenuItem.class, sub.getClass());
		// One level down the stack counts 1, and going back brings it to 0.
		assertEquals(1, TabBar.submenuStack);
		assertShows(sub, "E-mail the club", "Text the club", "Share a photo", "Twitter");
		// Its back button, first in the title bar.
		((ViewGroup) ((ViewGroup) sub.findViewById(R.id.titlay)).getChildAt(0)).getChildAt(0).performClick();
		// The back button finishes the submenu, and Host.follow returns the screen beneath it.
		Activity back = Host.follow(sub, 3);
		assertEquals(TabBar.class, back.getClass());
		assertEquals(0, TabBar.submenuStack);
		assertShows(back, "Club web site", "Share");
	}

	@Test
	public void htmlPageShowsTheStoredPageWithItsImages() throws Exception {
		Activity tabBar = Host.tap(tabBarOf("Supporters Club", null), "News");
		Activity page = Host.tap(tabBar, "Club history");
		assertEquals(HTMLPageMenuItem.class, page.getClass());
		String html = loaded(page);
		// The stored page's text and one of its image file names must both appear in the loaded
		// HTML.
		assertTrue(html, html.contains("Founded in 1885") && html.contains("Image131.png"));
		// An RSS item (type 8) shows its feed through the content server's rss service.
		Activity feed = Host.tap(tabBar, "Club news");
		assertEquals(HTMLPageMenuItem.class, feed.getClass());
		assertTrue(loaded(feed), loaded(feed).contains("/rss/?URL=") && loaded(feed).contains("feed.xml"));
	}

	@Test
	public void urlItemOpensTheEmbeddedBrowserOrTheOutsideOne() throws Exception {
		Activity tabBar = Host.tap(tabBarOf("Supporters Club", null), "News");
		// This row acts on touches, so press is used. The intent it starts is read without
		// following, after two Host time steps.
		press(tabBar, "Ticket office");
		Host.passTime(2);
		Intent outside = shadowOf(tabBar).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		// The outside browser gets an ACTION_VIEW whose URL points at the content server's Web
		// folder.
		assertTrue(outside.getDataString(), outside.getDataString().endsWith("/ContentServer/Web/tickets.htm"));

		Activity web = Host.tap(tabBar, "Club web site");
		assertEquals(ShowWebView.class, web.getClass());
		assertTrue(loaded(web), loaded(web).endsWith("/ContentServer/Web/club.htm"));
		// The embedded browser's done button finishes the ShowWebView screen.
		web.findViewById(R.id.donebutton).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void guideShowsItsPage() throws Exception {
		Activity tabBar = Host.tap(tabBarOf("Supporters Club", null), "News");
		Activity guide = Host.tap(tabBar, "Around the ground");
		assertEquals(GuideMenuItem.class, guide.getClass());
		assertShows(guide, "Around the ground");
		assertNotNull(loaded(guide));
		// Its video and audio lists (one movie, one sound) each get their button.
		assertEquals(View.VISIBLE, guide.findViewById(R.id.movico).getVisibility());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.audico).getVisibility());
	}

	@Test
	public void promoOpensThePromotionPage() throws Exception {
		Activity tabBar = Host.tap(tabBarOf("Match Day", null), "News");
		Activity promo = Host.tap(tabBar, "Offers");
		assertEquals(PromoMenuItem.class, promo.getClass());
	}

	@Test
	public void bannerTapOpensItsLink() throws Exception {
		Activity tabBar = tabBarOf("Match Day", null);
		// Only the override bar (program 1) is checked for a visible banner.
		View banner = tabBar.findViewById(R.id.showBanner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		Intent web = shadowOf(tabBar).getNextStartedActivity();
		// The banner starts ShowWebView, and its "WebContent" extra points into the server's Web
		// folder.
		assertEquals(ShowWebView.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("WebContent"), web.getStringExtra("WebContent").contains("/ContentServer/Web/"));
	}

	@Test
	public void programsItemRefreshesTheChosenProgramThenShowsItsTabBar() throws Exception {
		Activity tabBar = Host.tap(tabBarOf("Match Day", null), "More");
		// The server has announced a newer revision of program 2 (what ParseProgram keeps from an on-demand answer).
		DatabaseHelper.executeSQLQuery("UPDATE CM_PROGRAM SET OIR_ProgramRevisionNumber=2, ProgramRevisionNumber=0 WHERE ProgramID=2");
		Activity programs = Host.tap(tabBar, "Programs");
		assertEquals(SelectProgramMenuItem.class, programs.getClass());
		assertShows(programs, "Supporters Club");
		// Each pass of the loop below calls Host.follow until a screen other than the programs
		// list comes back, or until 60 seconds pass.
		press(programs, "Supporters Club");
		Activity next = programs;
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && next == programs;) {
			next = Host.follow(programs, 1);
		}
		assertEquals(Host.texts(next), TabBar.class, next.getClass());
		// The chosen program becomes current only after its refresh.
		assertEquals(2, CApplicationData.getInstance().ProgramID);
		Host.passTime(1);
		// After one more time step, SelectProgramMenuItem's updateLabel must no longer be pending.
		assertFalse("the progress text timer ends with the screen", Host.pending(((SelectProgramMenuItem) programs).updateLabel));
		assertShows(next, "Team", "Search", "Man of the match");
		DictionaryEntry[][] revision = DatabaseHelper.get("SELECT ProgramRevisionNumber, OIR_ProgramRevisionNumber FROM CM_PROGRAM WHERE ProgramID=2");
		// After the refresh, the announced revision 2 is kept as the current revision and the
		// announced one is reset to 0.
		assertEquals("2", revision[0][0].value.toString());
		assertEquals("0", revision[0][1].value.toString());
	}

	@Test
	public void programsItemGoesBackToTheFormerProgramWhenTheServerRefusesTheRefresh() throws Exception {
		Activity tabBar = Host.tap(tabBarOf("Match Day", null), "More");
		DatabaseHelper.executeSQLQuery("UPDATE CM_PROGRAM SET OIR_ProgramRevisionNumber=2, ProgramRevisionNumber=0 WHERE ProgramID=2");
		Activity programs = Host.tap(tabBar, "Programs");
		// Every ProgramConfig request now gets an error answer. The finally block clears this so
		// later tests get normal answers even if an assertion fails.
		ContentServer.setFailure(ContentServer.Failure.ERROR_RESPONSE, "ProgramConfig", null);
		Activity next = programs;
		try {
			press(programs, "Supporters Club");
			for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && next == programs;) {
				next = Host.follow(programs, 1);
			}
			assertEquals(Host.texts(next), TabBar.class, next.getClass());
		} finally {
			ContentServer.clearFailure();
		}
		// With the refresh refused, program 1 stays current and its own bar comes back.
		assertEquals(1, CApplicationData.getInstance().ProgramID);
		assertShows(next, "Live from the ground");
	}

	@Test
	public void moreDetailsShowsItsPageOnceAcrossResumes() throws Exception {
		Activity tabBar = Host.tap(tabBarOf("Supporters Club", null), "Team");
		Activity roster = Host.tap(tabBar, "Squad");
		Activity player = Host.tap(roster, "7  Mick Channon");
		assertEquals(PlayerDetails.class, player.getClass());
		// The player's guide button: the image button that opens MoreDetails.
		Intent more = null;
		// Clicks every visible image button that has a click listener. It keeps the started intent
		// whose component is MoreDetails.
		for (View button : clickables(player.getWindow().getDecorView(), new java.util.ArrayList<View>())) {
			button.performClick();
			Intent started = shadowOf(player).getNextStartedActivity();
			if (started != null && started.getComponent() != null && started.getComponent().getClassName().equals(MoreDetails.class.getName())) more = started;
		}
		assertNotNull(more);
		// Started as the host starts it, keeping its controller to send the user away and back.
		org.robolectric.android.controller.ActivityController<MoreDetails> screen =
				org.robolectric.Robolectric.buildActivity(MoreDetails.class, more).setup();
		// Time is advanced so the page can fill llMiddle before its rows are counted.
		Host.passTime(3);
		Activity details = screen.get();
		ViewGroup middle = (ViewGroup) details.findViewById(R.id.llMiddle);
		int shown = middle.getChildCount();
		assertTrue(shown > 0);
		// Runs a full away-and-back lifecycle. The row count must not grow, so resuming does not
		// add the page again.
		screen.pause().stop().restart().start().resume();
		Host.passTime(3);
		// Uses the container reference taken before the cycle, so it compares counts on the same
		// view.
		assertEquals(shown, middle.getChildCount());
		assertNotNull(loaded(details));
	}

	/** The visible image buttons that listen for clicks. */
	private static java.util.List<View> clickables(View view, java.util.List<View> found) {
		// A view that is INVISIBLE or GONE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return found;
		if (view instanceof android.widget.ImageButton && view.hasOnClickListeners()) found.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickables(((ViewGroup) view).getChildAt(i), found);
		}
		return found;
	}
}
