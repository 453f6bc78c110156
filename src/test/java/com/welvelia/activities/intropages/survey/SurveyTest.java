/*
 * Drives program 1's survey screens end to end under Robolectric, against a local content server
 * that is started before each test and stopped after it. Each test reaches the survey page through
 * the shared static navigation helpers, then taps and types answers. It then checks the toasts,
 * the screen shown, and the rows stored in OA_SURVEYRESPONSE and OA_SURVEYQUESTIONRESPONSE.
 * assertPostedAndMarkedSent then waits in passed time until the server holds one SurveyResponses
 * post and the response row has a LastSentDateTime.
 */
package com.welvelia.activities.intropages.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.Host;
import com.welvelia.activities.R;
import com.welvelia.activities.controls.ShowWebView;
import com.welvelia.activities.gpmenuitems.SurveyMenuItem;
import com.welvelia.activities.gpmenuitems.TabBar;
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
import org.robolectric.shadows.ShadowToast;

/** Survey 1501 of program 1, as intro page 15 (type 5) and as the More tab's Survey item. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

	/**
	 * One server per test; its received posts are what assertPostedAndMarkedSent inspects.
	 */
	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		// The fixed default port is reused by every test, so stopServer must run before the next
		// test starts a server again.
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void introSurveyGoesPageByPageIsStoredAndReachesTheServer() throws Exception {
		Activity page = toSurveyPage();
		assertTrue(Host.texts(page), Host.texts(page).contains("Is this your first visit?"));
		// The banner tap both starts ShowWebView and stores a BANNER_CLICKTHRU customer response;
		// the next assertion only requires that value to be 801, 802 or 803.
		page.findViewById(R.id.bannersurvey).performClick();
		assertEquals(ShowWebView.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		DictionaryEntry[][] click = DatabaseHelper.get("select Value from OA_CUSTOMERRESPONSE where Name='BANNER_CLICKTHRU'");
		assertTrue(String.valueOf(click[0][0].value), String.valueOf(click[0][0].value).matches("80[123]"));
		page = Host.tap(page, "No");
		// OK with no transport chosen is refused with the txtMakeSelection toast, and the page
		// stays on Your visit.
		page = Host.tap(page, "OK");
		assertEquals(page.getString(R.string.txtMakeSelection), ShadowToast.getTextOfLatestToast());
		assertTrue(Host.texts(page).contains("Your visit"));
		page = Host.tap(page, "Train");
		page = Host.tap(page, "OK");
		assertTrue(Host.texts(page), Host.texts(page).contains("Returning fans"));
		// The title bar also shows a Back text, so the survey's own Back is the last match in tree
		// order.
		page = pressLast(page, "Back");
		assertTrue(Host.texts(page), Host.texts(page).contains("Your visit"));
		page = Host.tap(page, "OK");
		answer(page, "12", "More pies");
		page = Host.tap(page, "OK");
		assertTrue(Host.texts(page), Host.texts(page).contains("Rate the day"));
		answer(page, "8");
		page = Host.tap(page, "Send");
		assertEquals("MapIntroPage", page.getClass().getSimpleName());

		DictionaryEntry[][] response = DatabaseHelper.get("select SurveyResponseID, SurveyID, ResponseStatus from OA_SURVEYRESPONSE");
		assertEquals(1, response.length);
		assertEquals("1501", response[0][1].value);
		assertEquals("2", response[0][2].value);
		// Answers are listed in question-id order; question 1525 is stored with a null text
		// although nothing was typed for it.
		assertEquals("1521=No 1522=Train 1523=12 1524=More pies 1525=null 1526=8 ", answers(response[0][0].value));
		assertPostedAndMarkedSent(response[0][0].value, "More pies");
	}

	@Test
	public void surveyMenuItemFromTheTabBarShowsItsBannerAndPostsTheSurvey() throws Exception {
		Activity page = toSurveyPage();
		// At most eight Next taps past the remaining intro pages; if the TabBar never shows, the
		// More tap below fails instead of looping.
		for (int i = 0; i < 8 && !(page instanceof TabBar); i++) page = Host.tap(page, "nextbtn");
		page = Host.tap(page, "More");
		page = Host.tap(page, "Survey");
		assertTrue(page.getClass().getName(), page instanceof SurveyMenuItem);
		assertEquals(View.VISIBLE, page.findViewById(R.id.bannersurveylayout).getVisibility());
		assertNotNull(((ImageView) page.findViewById(R.id.bannersurvey)).getDrawable());
		assertTrue(Host.texts(page), Host.texts(page).contains(page.getString(R.string.txtOther)));
		page = Host.tap(Host.tap(Host.tap(page, "No"), "Bus"), "OK");
		answer(page, "3");
		// Skip lets the page's second field stay empty, which is why the stored answers have no
		// 1524.
		page = Host.tap(page, "Skip");
		assertTrue(Host.texts(page), Host.texts(page).contains("Rate the day"));
		answer(page, "10", "Great day");
		// The returned page is ignored: sending from the menu item finishes this screen rather
		// than starting MapIntroPage.
		Host.tap(page, "Send");
		assertTrue(page.isFinishing());

		DictionaryEntry[][] response = DatabaseHelper.get("select SurveyResponseID from OA_SURVEYRESPONSE");
		assertEquals(1, response.length);
		assertEquals("1521=No 1522=Bus 1523=3 1525=null 1526=10 1527=Great day ", answers(response[0][0].value));
		assertPostedAndMarkedSent(response[0][0].value, "Great day");
	}

	/** Yes to question 1521 (its enum answer's JumpOnAnswer) jumps past page 2; Back returns to page 1. */
	@Test
	public void aJumpAnswerGoesToTheJumpPageAndBackReturnsFromThere() throws Exception {
		Activity page = toSurveyPage();
		// Yes, Car, OK jumps straight to Rate the day, so this page is the survey's last.
		page = Host.tap(Host.tap(Host.tap(page, "Yes"), "Car"), "OK");
		String texts = Host.texts(page);
		assertTrue(texts, texts.contains("Rate the day"));
		assertFalse(texts, texts.contains("Returning fans"));
		page = pressLast(page, "Back");
		assertTrue(Host.texts(page), Host.texts(page).contains("Your visit"));
		page = Host.tap(Host.tap(page, "No"), "OK");
		assertTrue(Host.texts(page), Host.texts(page).contains("Returning fans"));
	}

	/** An empty answer without a skip button is refused, a number outside its range too; one with a skip label may stay empty. */
	@Test
	public void requiredAnswersAreRefusedWhenEmptyAndOptionalOnesPass() throws Exception {
		Activity page = Host.tap(Host.tap(Host.tap(toSurveyPage(), "Yes"), "Car"), "OK");
		page = Host.tap(page, "Send");
		assertEquals(page.getString(R.string.txtChooseResponse), ShadowToast.getTextOfLatestToast());
		answer(page, "11");
		page = Host.tap(page, "Send");
		assertEquals(page.getString(R.string.txtInvalidEntry), ShadowToast.getTextOfLatestToast());
		assertTrue(Host.texts(page), Host.texts(page).contains("Rate the day"));
		// No response row exists yet, so the failed sends stored nothing.
		assertNull(DatabaseHelper.get("select * from OA_SURVEYRESPONSE"));
		answer(page, "9");
		page = Host.tap(page, "Send");
		assertEquals("MapIntroPage", page.getClass().getSimpleName());
		DictionaryEntry[][] response = DatabaseHelper.get("select SurveyResponseID from OA_SURVEYRESPONSE");
		assertEquals("1521=Yes 1522=Car 1525=null 1526=9 ", answers(response[0][0].value));
	}

	private void assertPostedAndMarkedSent(Object responseID, String text) throws Exception {
		// Polls at most 20 passTime steps for the post, because sending happens after the Send tap
		// returns.
		for (int i = 0; i < 20 && server.getReceived("SurveyResponses").isEmpty(); i++) Host.passTime(1);
		List<ContentServer.Received> posts = server.getReceived("SurveyResponses");
		assertEquals(1, posts.size());
		assertTrue(posts.get(0).body, posts.get(0).accepted);
		assertTrue(posts.get(0).body, posts.get(0).body.contains(text));
		String sent = null;
		for (int i = 0; i < 20 && sent == null; i++) {
			Host.passTime(1);
			// The row's LastSentDateTime stays null until the app marks the response sent, so this
			// is polled separately from the post.
			sent = (String) DatabaseHelper.get("select LastSentDateTime from OA_SURVEYRESPONSE where SurveyResponseID=" + responseID)[0][0].value;
		}
		assertNotNull(sent);
	}

	/**
	 * Builds "questionID=text " pairs ordered by question id, each followed by a space (for
	 * example "1521=No 1522=Train "); a null text is appended as "null".
	 */
	private static String answers(Object responseID) {
		StringBuilder text = new StringBuilder();
		for (DictionaryEntry[] row : DatabaseHelper.get("select SurveyQuestionID, ResponseText from OA_SURVEYQUESTIONRESPONSE where SurveyResponseID="
				+ responseID + " order by SurveyQuestionID")) {
			text.append(row[0].value).append('=').append(row[1].value).append(' ');
		}
		return text.toString();
	}

	/** Main -> Go -> Match Day -> Next past the intro pages before the survey (15). */
	static Activity toSurveyPage() throws Exception {
		Activity page = toMatchDay();
		// At most eight Next taps; the assertion after the loop reports the class reached if the
		// survey page never appeared.
		for (int i = 0; i < 8 && !(page instanceof SurveyIntroPage); i++) page = Host.tap(page, "nextbtn");
		assertTrue(page.getClass().getName(), page instanceof SurveyIntroPage);
		return page;
	}

	/** Main -> Go -> Match Day: the program's first screen. */
	public static Activity toMatchDay() throws Exception {
		return program(Host.tap(started(), "gobtn"), "Match Day");
	}

	/** Main launched and its refresh run to the Go button. */
	public static Activity started() throws Exception {
		Activity main = Host.launch(1);
		// Waits up to 60 passTime steps for the refresh to finish and the Go button to appear.
		for (int i = 0; i < 60 && Host.find(main.getWindow().getDecorView(), "gobtn", main) == null; i++) Host.passTime(1);
		return main;
	}

	/**
	 * Presses the program's row on MultiProgram. The row takes clicks but acts on its touch listener,
	 * which Host.tap (performClick on a clickable row) does not reach.
	 */
	public static Activity program(Activity multi, String title) throws InterruptedException {
		// The title text sits two levels below its row, so two getParent calls reach the view that
		// has the touch listener.
		View row = (View) Host.find(multi.getWindow().getDecorView(), title, multi).getParent().getParent();
		long now = SystemClock.uptimeMillis();
		// A down event followed by an up event 50 ms later at (5,5) inside the row makes up one
		// touch that the row's listener acts on.
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		return Host.follow(multi, 3);
	}

	/** Types into the page's answer fields, in order. */
	private static void answer(Activity page, String... texts) {
		List<View> fields = new ArrayList<View>();
		// Only visible EditTexts are collected, in tree order; passing more texts than there are
		// fields throws IndexOutOfBoundsException.
		collect(page.getWindow().getDecorView(), EditText.class, null, fields);
		for (int i = 0; i < texts.length; i++) ((EditText) fields.get(i)).setText(texts[i]);
	}

	private static void collect(View view, Class<?> type, String text, List<View> found) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		// A text match ignores case and surrounding whitespace; with a non-null text, the type
		// must be a TextView kind or the cast fails.
		if (type.isInstance(view) && (text == null || text.equalsIgnoreCase(((TextView) view).getText().toString().trim()))) found.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, text, found);
		}
	}

	/** The last view with this text (the survey's own Back, after the title bar's). */
	private static Activity pressLast(Activity activity, String text) throws InterruptedException {
		List<View> found = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), TextView.class, text, found);
		assertFalse(text, found.isEmpty());
		// The last match in depth-first order is the one that is clicked.
		found.get(found.size() - 1).performClick();
		return Host.follow(activity, 3);
	}
}
