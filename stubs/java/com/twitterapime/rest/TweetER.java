/*
 * Stand-in for com.twitterapime.rest.TweetER of Twitter API ME (not served by any registry). Written
 * from the app's callers only: posts tweets for a verified account into the in-memory store that
 * com.twitterapime.search.SearchDevice answers searches from.
 */
package com.twitterapime.rest;

import com.twitterapime.search.LimitExceededException;
import com.twitterapime.search.SearchDevice;
import com.twitterapime.search.Tweet;

import java.io.IOException;

public class TweetER {

	private static final int MAX_LENGTH = 140;

	private final UserAccountManager manager;

	private TweetER(UserAccountManager manager) {
		this.manager = manager;
	}

	/** A poster for the account. The account must have been verified (SecurityException if not). */
	public static TweetER getInstance(UserAccountManager manager) {
		if (!manager.verified) {
			throw new SecurityException("The credential is not verified");
		}
		return new TweetER(manager);
	}

	/**
	 * Posts the tweet as the account's user and returns it as posted (with its id, time and author).
	 * Content over 140 characters gives a LimitExceededException.
	 */
	public Tweet post(Tweet tweet) throws IOException, LimitExceededException {
		if (tweet.getString("TWEET_CONTENT").length() > MAX_LENGTH) {
			throw new LimitExceededException("Tweet content is over " + MAX_LENGTH + " characters");
		}
		return SearchDevice.getInstance().keepPosted(tweet, manager.credential.username);
	}
}
