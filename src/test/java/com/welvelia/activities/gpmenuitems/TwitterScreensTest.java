/*
 * Tests the Twitter screens under Robolectric against a ContentServer that is started before each
 * test and stopped after it. Tests seed tweets through the Twitter API ME classes with post, reach
 * the tweet list with toTwitter (tab bar, News, Share, Twitter), and then read the screen's texts
 * or drive the account and compose screens through signIn. The static run counter and the reset
 * login flag are shared across the tests in one JVM, so each test posts texts that no earlier test
 * has posted and begins signed out.
 */
package com.welvelia.activities.gpmenuitems;

import static com.welvelia.activities.gpmenuitems.TeamScreensTest.first;
import static com.welvelia.activities.gpmenuitems.TeamScreensTest.toTabBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.twitterapime.rest.Credential;
import com.twitterapime.rest.TweetER;
import com.twitterapime.rest.UserAccountManager;
import com.welvelia.Host;
import com.welvelia.activities.R;
import com.welvelia.business.objects.AppConstants;

import contentserver.ContentServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Twitter screens of program 1 (News -> Share -> Twitter), over the Twitter API ME stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: the list lays out a page of tweets and its "load more" row
public class TwitterScreensTest {

	private ContentServer server;
	/**
	 * Grows by one per test in this JVM and goes into every posted text, so a test's assertions
	 * cannot match tweets posted by an earlier test.
	 */
	private static int run;

	@Before
	public void start() throws Exception {
		server = ContentServer.start(ContentServer.DEFAULT_PORT);
		AppConstants.login = false; // as in a new process: not signed in
		// Incremented before any tweet is posted, so every text in a test carries that test's
		// number.
		run++;
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Tweets posted earlier by the accounts the item follows (saintsfc: a full page and two more). */
	private static List<String> postEarlierTweets() throws Exception {
		// The returned list keeps posting order: indexes 0 to 11 hold the first account's tweets
		// from oldest to newest, and index 12 holds the second account's single tweet.
		List<String> texts = new ArrayList<String>();
		// Twelve tweets are one more than the list's first page of that account can hold, so the
		// oldest ones are left for "load more".
		for (int i = 1; i <= 12; i++) texts.add(post("saintsfc", "Saints news " + run + "." + i));
		texts.add(post("dellnews", "Dell news " + run));
		return texts;
	}

	private static String post(String user, String text) throws Exception {
		// Each post signs in with the fixed password "secret", and the credential is verified
		// before TweetER is asked to post.
		UserAccountManager account = UserAccountManager.getInstance(new Credential(user, "secret", "k", "s"));
		account.verifyCredential();
		// The tweet class is written with its full name because the plain name Tweet refers to the
		// detail screen that aTweetOpensItsDetails expects.
		TweetER.getInstance(account).post(new com.twitterapime.search.Tweet(text));
		// The short pause keeps consecutive posts apart in time, so the newest-first order checked
		// later is well defined.
		Thread.sleep(2);
		return text;
	}

	private static Activity toTwitter() throws Exception {
		// The screen texts serve as the assertion message, so a wrong screen shows what was on it.
		Activity activity = Host.tap(Host.tap(toTabBar(), "News"), "Share");
		activity = Host.tap(activity, "Twitter");
		assertTrue(Host.texts(activity), activity instanceof TwitterMenuItem);
		// Gives the list time to load its tweets before the caller reads it.
		Host.passTime(2);
		return activity;
	}

	@Test
	public void listShowsTheFollowedAccountsTweetsNewestFirst() throws Exception {
		List<String> tweets = postEarlierTweets();
		String texts = Host.texts(toTwitter());
		// With 13 tweets posted, the first page is expected to run from index 12 and 11 down to
		// index 2, so index 2 is the oldest tweet shown.
		assertTrue(texts, texts.contains(tweets.get(11)) && texts.contains(tweets.get(2)) && texts.contains(tweets.get(12)));
		// Index 1 is checked through a following newline or the end of the text, because "Saints
		// news 3.1" is a prefix of "Saints news 3.10" and "3.11", and a plain contains would match
		// those.
		assertFalse(texts, texts.contains(tweets.get(1) + "\n") || texts.endsWith(tweets.get(1)));
		// Newest first: tweet 11 comes before tweet 10.
		assertTrue(texts, texts.indexOf(tweets.get(11)) < texts.indexOf(tweets.get(10)));
	}

	@Test
	public void loadMoreBringsTheNextPage() throws Exception {
		List<String> tweets = postEarlierTweets();
		Activity list = toTwitter();
		// The "load more" row can only be tapped because the tall screen qualifier lets it be laid
		// out below the page.
		Activity after = Host.tap(list, list.getString(R.string.strLoadMore));
		Host.passTime(2);
		String texts = Host.texts(after);
		// After loading, the oldest tweet (index 0) and the newest (index 11) are on screen
		// together.
		assertTrue(texts, texts.contains(tweets.get(0)) && texts.contains(tweets.get(11)));
	}

	@Test
	public void aTweetOpensItsDetails() throws Exception {
		List<String> tweets = postEarlierTweets();
		Activity detail = Host.tap(toTwitter(), tweets.get(11));
		String texts = Host.texts(detail);
		// This is the detail activity of this package, not the tweet object of the library.
		assertTrue(texts, detail instanceof Tweet);
		assertTrue(texts, texts.contains(tweets.get(11)) && texts.contains("saintsfc"));
	}

	@Test
	public void signInIsRefusedWithAnEmptyPassword() throws Exception {
		// Next on the list opens the account screen because the test began signed out.
		Activity account = Host.tap(toTwitter(), "nextbtn");
		assertTrue(Host.texts(account), account instanceof TwitterAccount);
		// Only the name is filled in, so the password field stays empty.
		first(account.findViewById(R.id.llMiddle), EditText.class).setText("fan");
		Activity after = Host.tap(account, "nextbtn");
		assertTrue(after instanceof TwitterAccount);
		// The refusal stays on the account screen, shows the login message as a toast and leaves
		// the static login flag unset.
		assertEquals(account.getString(R.string.strLoginMsg), ShadowToast.getTextOfLatestToast());
		assertFalse(AppConstants.login);
	}

	private static Activity signIn(String user) throws Exception {
		// Fills the first field under llMiddle with the user name and every other field there with
		// "secret", which is the password post uses, and then presses Next.
		Activity account = Host.tap(toTwitter(), "nextbtn");
		EditText name = first(account.findViewById(R.id.llMiddle), EditText.class);
		name.setText(user);
		for (EditText e : edits(account)) if (e != name) e.setText("secret");
		return Host.tap(account, "nextbtn");
	}

	private static List<EditText> edits(Activity activity) {
		List<EditText> list = new ArrayList<EditText>();
		collect(activity.findViewById(R.id.llMiddle), list);
		return list;
	}

	/**
	 * Walks the view tree depth first, so fields come back in layout order and edits(...).get(0)
	 * is the first field on the screen.
	 */
	private static void collect(android.view.View view, List<EditText> list) {
		if (view instanceof EditText) list.add((EditText) view);
		if (view instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), list);
	}

	@Test
	public void signInIsAcceptedAndOpensTheNewTweet() throws Exception {
		Activity next = signIn("fan");
		assertTrue(Host.texts(next), next instanceof TwitterNewTweet);
		// A successful sign-in sets the static login flag, which start resets before the next
		// test.
		assertTrue(AppConstants.login);
	}

	@Test
	public void aNewTweetIsPostedAndThenSeenInTheList() throws Exception {
		// Signs in as the first account, so the new tweet belongs to an account the list follows.
		Activity compose = signIn("saintsfc");
		assertTrue(Host.texts(compose), compose instanceof TwitterNewTweet);
		String text = "Up the Saints " + run;
		// On the compose screen the first field holds the tweet text.
		edits(compose).get(0).setText(text);
		Host.tap(compose, "nextbtn");
		Host.passTime(2);
		// Posting closes the compose screen once the time has passed.
		assertTrue(compose.isFinishing());
		// A fresh trip to the list must show the tweet that was just posted, which tells us it
		// reached the server.
		String texts = Host.texts(toTwitter());
		assertTrue(texts, texts.contains(text));
	}
}
