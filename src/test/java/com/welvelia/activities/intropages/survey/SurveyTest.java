package com.welvelia.activities.intropages.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import com.welvelia.activities.gpmenuitems.SurveyMenuItem;
import com.welvelia.activities.gpmenuitems.TabBar;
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
import org.robolectric.shadows.ShadowToast;

/** Issue 6: survey 1501 of program 1, as intro page 15 (type 5) and as the More tab's Survey item. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		newProcess();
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
		page = press(page, "No");
		page = press(page, "OK");
		assertEquals(page.getString(R.string.txtMakeSelection), ShadowToast.getTextOfLatestToast());
		assertTrue(Host.texts(page).contains("Your visit"));
		page = press(page, "Train");
		page = press(page, "OK");
		assertTrue(Host.texts(page), Host.texts(page).contains("Returning fans"));
		page = pressLast(page, "Back");
		assertTrue(Host.texts(page), Host.texts(page).contains("Your visit"));
		page = press(page, "OK");
		answer(page, "12", "More pies");
		page = press(page, "OK");
		assertTrue(Host.texts(page), Host.texts(page).contains("Rate the day"));
		answer(page, "8");
		page = press(page, "Send");
		assertEquals("MapIntroPage", page.getClass().getSimpleName());

		DictionaryEntry[][] response = DatabaseHelper.get("select SurveyResponseID, SurveyID, ResponseStatus from OA_SURVEYRESPONSE");
		assertEquals(1, response.length);
		assertEquals("1501", response[0][1].value);
		assertEquals("2", response[0][2].value);
		assertEquals("1521=No 1522=Train 1523=12 1524=More pies 1525=null 1526=8 ", answers(response[0][0].value));
		assertPostedAndMarkedSent(response[0][0].value, "More pies");
	}

	@Test
	public void surveyMenuItemFromTheTabBarShowsItsBannerAndPostsTheSurvey() throws Exception {
		Activity page = toSurveyPage();
		for (int i = 0; i < 8 && !(page instanceof TabBar); i++) page = press(page, "nextbtn");
		page = press(page, "More");
		page = press(page, "Survey");
		assertTrue(page.getClass().getName(), page instanceof SurveyMenuItem);
		assertEquals(View.VISIBLE, page.findViewById(R.id.bannersurveylayout).getVisibility());
		assertNotNull(((ImageView) page.findViewById(R.id.bannersurvey)).getDrawable());
		assertTrue(Host.texts(page), Host.texts(page).contains(page.getString(R.string.txtOther)));
		page = press(press(press(page, "No"), "Bus"), "OK");
		answer(page, "3");
		page = press(page, "Skip");
		assertTrue(Host.texts(page), Host.texts(page).contains("Rate the day"));
		answer(page, "10", "Great day");
		press(page, "Send");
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
		page = press(press(press(page, "Yes"), "Car"), "OK");
		String texts = Host.texts(page);
		assertTrue(texts, texts.contains("Rate the day"));
		assertFalse(texts, texts.contains("Returning fans"));
		page = pressLast(page, "Back");
		assertTrue(Host.texts(page), Host.texts(page).contains("Your visit"));
		page = press(press(page, "No"), "OK");
		assertTrue(Host.texts(page), Host.texts(page).contains("Returning fans"));
	}

	/** An empty answer without a skip button is refused, a number outside its range too; one with a skip label may stay empty. */
	@Test
	public void requiredAnswersAreRefusedWhenEmptyAndOptionalOnesPass() throws Exception {
		Activity page = press(press(press(toSurveyPage(), "Yes"), "Car"), "OK");
		page = press(page, "Send");
		assertEquals(page.getString(R.string.txtChooseResponse), ShadowToast.getTextOfLatestToast());
		answer(page, "11");
		page = press(page, "Send");
		assertEquals(page.getString(R.string.txtInvalidEntry), ShadowToast.getTextOfLatestToast());
		assertTrue(Host.texts(page), Host.texts(page).contains("Rate the day"));
		assertNull(DatabaseHelper.get("select * from OA_SURVEYRESPONSE"));
		answer(page, "9");
		page = press(page, "Send");
		assertEquals("MapIntroPage", page.getClass().getSimpleName());
		DictionaryEntry[][] response = DatabaseHelper.get("select SurveyResponseID from OA_SURVEYRESPONSE");
		assertEquals("1521=Yes 1522=Car 1525=null 1526=9 ", answers(response[0][0].value));
	}

	/** The test methods share one JVM: the app's data starts afresh as in a new process. */
	public static void newProcess() throws Exception {
		java.lang.reflect.Field instance = CApplicationData.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		CApplicationData.programCount = 0;
		CApplicationData.isTabBarVisible = false;
		CApplicationData.SURVEY = false;
		CApplicationData.MAP = false;
		TabBar.tabIndex = 0;
	}

	private void assertPostedAndMarkedSent(Object responseID, String text) throws Exception {
		for (int i = 0; i < 20 && server.getReceived("SurveyResponses").isEmpty(); i++) Host.passTime(1);
		List<ContentServer.Received> posts = server.getReceived("SurveyResponses");
		assertEquals(1, posts.size());
		assertTrue(posts.get(0).body, posts.get(0).accepted);
		assertTrue(posts.get(0).body, posts.get(0).body.contains(text));
		String sent = null;
		for (int i = 0; i < 20 && sent == null; i++) {
			Host.passTime(1);
			sent = (String) DatabaseHelper.get("select LastSentDateTime from OA_SURVEYRESPONSE where SurveyResponseID=" + responseID)[0][0].value;
		}
		assertNotNull(sent);
	}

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
		for (int i = 0; i < 8 && !(page instanceof SurveyIntroPage); i++) page = press(page, "nextbtn");
		assertTrue(page.getClass().getName(), page instanceof SurveyIntroPage);
		return page;
	}

	/** Main -> Go -> Match Day: the program's first screen. */
	public static Activity toMatchDay() throws Exception {
		Activity main = Host.launch(10);
		for (int i = 0; i < 30 && Host.find(main.getWindow().getDecorView(), "gobtn", main) == null; i++) Host.passTime(2);
		return press(Host.tap(main, "gobtn"), "Match Day");
	}

	/** Types into the page's answer fields, in order. */
	private static void answer(Activity page, String... texts) {
		List<View> fields = new ArrayList<View>();
		collect(page.getWindow().getDecorView(), EditText.class, null, fields);
		for (int i = 0; i < texts.length; i++) ((EditText) fields.get(i)).setText(texts[i]);
	}

	private static void collect(View view, Class<?> type, String text, List<View> found) {
		if (view.getVisibility() != View.VISIBLE) return;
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
		return press(activity, found.get(found.size() - 1));
	}

	/** Presses the view with this text or id name as a finger would: its own or the nearest enclosing view that takes the press. */
	public static Activity press(Activity activity, String name) throws InterruptedException {
		View view = Host.find(activity.getWindow().getDecorView(), name, activity);
		if (view == null) throw new AssertionError("no view '" + name + "' on " + activity.getClass().getSimpleName() + ":" + Host.texts(activity));
		return press(activity, view);
	}

	public static Activity press(Activity activity, View view) throws InterruptedException {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				return Host.follow(activity, 3);
			}
			long now = SystemClock.uptimeMillis();
			if (v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0))) {
				v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
				return Host.follow(activity, 3);
			}
		}
		throw new AssertionError("nothing takes a press on " + view);
	}
}
