/*
 * Robolectric tests of the team screens reached from program 1's tab bar: the squad roster, player
 * details and age, exhibit search, the man-of-the-match poll and the text-sending screen. Each
 * test starts its own ContentServer, either on the default store or on a temporary copy in which
 * storeWith has rewritten one file, and stopServer stops it afterwards. toTabBar drives the app
 * from Main to the TabBar, first finds a visible view of a type, and collect gathers dialog text.
 * Results are checked through Host.texts, dialogs, toasts, the requests the server received and
 * database rows.
 */
package com.welvelia.activities.gpmenuitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.welvelia.Host;
import com.welvelia.activities.R;
import com.welvelia.activities.tourmenuitems.ObjectDetailView;
import com.welvelia.activities.tourmenuitems.ToursTest;
import com.welvelia.dataaccess.db.table.DatabaseHelper;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The team screens reached from program 1's tab bar, against the content-server replacement. */
@RunWith(RobolectricTestRunner.class)
public class TeamScreensTest {

	private ContentServer server;

	@After
	public void stopServer() {
		// The server is started inside each test, so it is null if a test fails before its start.
		if (server != null) server.stop();
	}

	/** Main -> Go -> program 1 "Match Day" -> Skip on its welcome page -> the tab bar. */
	static Activity toTabBar() throws Exception {
		Activity activity = Host.launch(3);
		// Allows up to 150 Host time steps for Main's refresh to show Go. It does not fail here if
		// Go never appears.
		for (int i = 0; i < 150 && Host.find(activity.getWindow().getDecorView(), "gobtn", activity) == null; i++) Host.passTime(1);
		activity = Host.tap(activity, "gobtn");
		// The program row acts on touches, so ToursTest's press is used rather than Host.tap.
		activity = ToursTest.press(activity, "Match Day");
		activity = Host.tap(activity, "Skip");
		assertTrue(activity.getClass().getSimpleName() + Host.texts(activity), activity instanceof TabBar);
		return activity;
	}

	static <T extends View> T first(View view, Class<T> type) {
		// A matching view that is not VISIBLE is passed over, but the children of a non-visible
		// group are still searched.
		if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = first(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** A copy of the content store in which one file is rewritten. */
	private static File storeWith(String name, java.util.function.UnaryOperator<String> change) throws Exception {
		// The whole default store is copied into a fresh temporary directory. Files.walk lists
		// each directory before its contents, so target folders exist before files are copied into
		// them.
		Path from = new File(ContentServer.DEFAULT_STORE).toPath(), to = Files.createTempDirectory("store");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				// The relative path is resolved as a string because the source and target paths
				// may belong to different file systems.
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(target);
				else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path file = to.resolve(name);
		// The named file is read whole, passed through change, and written back. If the text to
		// replace is absent, the copy stays identical to the store.
		Files.writeString(file, change.apply(Files.readString(file)));
		return to.toFile();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the details: a photo already at its size must not be recycled
	public void rosterGroupsPlayersWithUncategorisedUnderOtherAndOpensDetails() throws Exception {
		// This test uses the default store unchanged.
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
		Activity activity = Host.tap(toTabBar(), "More");
		activity = Host.tap(activity, "Squad");
		String texts = Host.texts(activity);
		assertTrue(texts, activity instanceof PlayerRosterMenuItem);
		assertTrue(texts, texts.contains("Forwards") && texts.contains("Goalkeeper") && texts.contains("Other"));
		assertTrue(texts, texts.contains("Wallace"));
		activity = Host.tap(activity, "7  Mick Channon");
		texts = Host.texts(activity);
		assertTrue(texts, activity instanceof PlayerDetails);
		assertTrue(texts, texts.contains("Striker") && texts.contains("1.83 m") && texts.contains("Pirelli"));
		// Drawing the details screen runs the code that renders the player's photo.
		Host.draw(activity);
	}

	@Test
	public void ageIsOneLowerInTheBirthMonthBeforeTheBirthday() throws Exception {
		Calendar today = Calendar.getInstance();
		Calendar born = (Calendar) today.clone();
		born.add(Calendar.YEAR, -30);
		int expected = 30;
		// If today is not the last day of the month, the birth date is moved one day later, so the
		// birthday has not yet come this month. For example, on day 15 of a 30-day month the
		// player is born on day 16 thirty years ago, which gives 29. On the last day the shift
		// would cross into the next month, so the date stays put and the age is 30.
		if (today.get(Calendar.DAY_OF_MONTH) < today.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			born.add(Calendar.DAY_OF_MONTH, 1);
			expected = 29;
		}
		String bd = new SimpleDateFormat("yyyy-MM-dd").format(born.getTime());
		// Only the exact BD text of the stored player is replaced, here with the computed birth
		// date.
		server = ContentServer.start(ContentServer.DEFAULT_PORT, storeWith("PlayersConfig.xml", s -> s.replace("<BD>1988-11-28</BD>", "<BD>" + bd + "</BD>")));
		Activity activity = Host.tap(Host.tap(toTabBar(), "More"), "Squad");
		activity = Host.tap(activity, "7  Mick Channon");
		String texts = Host.texts(activity);
		assertTrue(texts, activity instanceof PlayerDetails);
		// Expects the age followed by " B'day " and the month and day, such as "29 B'day" with the
		// short month name.
		assertTrue(texts, texts.contains(expected + " B'day " + new SimpleDateFormat("MMM dd").format(born.getTime())));
	}

	@Test
	public void searchFiltersTitlesAndOpensTheExhibit() throws Exception {
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
		// Objects are downloaded for a venue app only: the app type is set to MZA on the settings page first.
		Activity activity = Host.tap(Host.tap(ToursTest.mzaTabBar(), "More"), "Find an exhibit");
		assertTrue(Host.texts(activity), activity instanceof SearchXMenuItem);
		EditText search = first(activity.getWindow().getDecorView(), EditText.class);
		// After typing "cup" and one time step, only titles containing it are listed.
		search.setText("cup");
		Host.passTime(1);
		String texts = Host.texts(activity);
		assertTrue(texts, texts.contains("FA Cup 1976") && !texts.contains("First kit") && !texts.contains("The founders"));
		activity = Host.tap(activity, "FA Cup 1976");
		assertTrue(Host.texts(activity), activity instanceof ObjectDetailView);
		assertTrue(Host.texts(activity), Host.texts(activity).contains("FA Cup 1976"));
	}

	@Test
	public void contestShowsTheLivePollAndItsAnswerIsPostedAndKept() throws Exception {
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
		Activity activity = Host.tap(toTabBar(), "Man of the match");
		assertTrue(Host.texts(activity), activity instanceof ContestLivePollMenuItem);
		Host.passTime(2);
		// The first dialog is the notification alert. Accepting it leads, after three time steps,
		// to the poll dialog.
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(alert);
		String text = collect(alert.getWindow().getDecorView());
		assertTrue(text, text.contains("Vote now for the man of the match"));
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.passTime(3);
		AlertDialog poll = (AlertDialog) ShadowDialog.getLatestDialog();
		List<CharSequence> answers = List.of(shadowOf(poll).getItems());
		assertEquals(List.of("Mick Channon", "Terry Paine", "Matt Le Tissier"), answers.stream().map(CharSequence::toString).toList());
		// Picks the second answer. The loop below waits up to 10 time steps for the server to
		// record the post.
		shadowOf(poll).clickOnItem(1);
		for (int i = 0; i < 10 && server.getReceived("LivePollResponse").isEmpty(); i++) Host.passTime(1);
		List<ContentServer.Received> posted = server.getReceived("LivePollResponse");
		assertEquals(1, posted.size());
		// Exactly one post must be accepted, and it must carry the poll id and the chosen answer
		// id.
		assertTrue(posted.get(0).toString(), posted.get(0).accepted && posted.get(0).body.contains("<LPID>1886528</LPID><EAID>1886602</EAID>"));
	}

	@Test
	public void noContestsFromAReplyWithoutNotificationsShowsTheAlert() throws Exception {
		// The lazy, dot-all pattern removes every Notification element, so the reply carries no
		// notifications.
		server = ContentServer.start(ContentServer.DEFAULT_PORT, storeWith("Notifications.xml", s -> s.replaceAll("(?s)<Notification oid.*?</Notification>", "")));
		Activity activity = Host.tap(toTabBar(), "Man of the match");
		Host.passTime(2);
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(alert);
		String text = collect(alert.getWindow().getDecorView());
		assertTrue(text, text.contains(activity.getString(R.string.strNoContests)));
		// The live polls are then refreshed; the closed poll 1886529, a loser poll not yet stored, is saved too.
		String sql = "SELECT LivePollID FROM CT_LIVEPOLL WHERE LivePollID=1886529";
		// Polls the table for up to 10 time steps, because the live-poll refresh runs after the
		// alert is shown.
		for (int i = 0; i < 10 && DatabaseHelper.get(sql) == null; i++) Host.passTime(1);
		assertNotNull(DatabaseHelper.get(sql));
	}

	@Test
	public void sendTextSendsTheMessageToTheItemsShortCode() throws Exception {
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
		Activity activity = Host.tap(toTabBar(), "News");
		activity = Host.tap(activity, "Share");
		activity = Host.tap(activity, "Text the club");
		assertTrue(Host.texts(activity), activity instanceof SendTextMenuItem);
		// The first visible image button in llMiddle opens the SMS screen.
		first(activity.findViewById(R.id.llMiddle), ImageButton.class).performClick();
		activity = Host.follow(activity, 2);
		assertTrue(Host.texts(activity), activity instanceof SMS);
		assertEquals("07700900123", ((EditText) activity.findViewById(R.id.txtPhoneNo)).getText().toString());
		((EditText) activity.findViewById(R.id.txtMessage)).setText("2-1 to the Saints");
		activity.findViewById(R.id.btnSendSMS).performClick();
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("07700900123", sent.getDestinationAddress());
		assertEquals("2-1 to the Saints", sent.getText());
		// Sending shows a toast at once, before any radio result arrives.
		assertEquals(activity.getString(R.string.strSentSms), ShadowToast.getTextOfLatestToast());
		// the radio reports the text sent, then delivered: the code's receivers show each result
		Context app = activity.getApplicationContext();
		// The intent saved in the sent PendingIntent is broadcast as ordered with RESULT_OK.
		// Idling the main looper runs the receivers before the toast is read.
		app.sendOrderedBroadcast(shadowOf(sent.getSentIntent()).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.strResultOk), ShadowToast.getTextOfLatestToast());
		app.sendOrderedBroadcast(shadowOf(sent.getDeliveryIntent()).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.strSmsDeivered), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Depth-first, this gathers every TextView's text, one per line. Unlike first, it does not
	 * skip views that are hidden or gone.
	 */
	static String collect(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof android.widget.TextView) out.append(((android.widget.TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(collect(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}
}
