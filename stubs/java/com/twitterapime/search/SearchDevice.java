/*
 * Stand-in for com.twitterapime.search.SearchDevice of Twitter API ME (not served by any registry).
 * Written from the app's callers only. There is no Twitter service here: the tweets posted through
 * com.twitterapime.rest.TweetER in this process are kept in memory (one store for the whole process),
 * and searches are answered from them.
 */
package com.twitterapime.search;

import java.io.IOException;
import java.util.ArrayList;

public class SearchDevice {

	/** Results on a page when the query does not say. */
	private static final int DEFAULT_RESULT_COUNT = 15;

	private static final SearchDevice instance = new SearchDevice();

	/** Every tweet posted in this process, oldest first. */
	private final ArrayList<Tweet> posted = new ArrayList<Tweet>();
	private long lastId = 0;

	private SearchDevice() {
	}

	public static SearchDevice getInstance() {
		return instance;
	}

	/**
	 * The tweets of the query's author (the user name, matched ignoring case; any author if the query
	 * names none), newest first, cut into pages of the query's result count, and the page it asks
	 * for (page 1 if none). A page past the last gives an empty array.
	 */
	public synchronized Tweet[] searchTweets(Query q) throws IOException, LimitExceededException {
		ArrayList<Tweet> found = new ArrayList<Tweet>();
		for (int i = posted.size() - 1; i >= 0; i--) {
			Tweet t = posted.get(i);
			if (q.author == null || q.author.equalsIgnoreCase(t.getString("TWEET_AUTHOR_USERNAME"))) {
				found.add(t);
			}
		}
		int count = (q.resultCount != null) ? q.resultCount.intValue() : DEFAULT_RESULT_COUNT;
		int page = (q.page != null) ? q.page.intValue() : 1;
		int from = Math.max(0, (page - 1) * count);
		int to = Math.min(found.size(), from + count);
		if (from >= to) {
			return new Tweet[0];
		}
		return found.subList(from, to).toArray(new Tweet[to - from]);
	}

	/**
	 * Keeps a posted tweet: a copy of it with a new id, the time now and the author's user name (also
	 * given as the author's name, as there are no profiles here). Returns the copy.
	 */
	public synchronized Tweet keepPosted(Tweet tweet, String author) {
		Tweet kept = new Tweet(tweet.getString("TWEET_CONTENT"));
		lastId++;
		kept.data.put("TWEET_ID", String.valueOf(lastId));
		kept.data.put("TWEET_PUBLISH_DATE", String.valueOf(System.currentTimeMillis()));
		kept.data.put("TWEET_AUTHOR_USERNAME", author);
		kept.data.put("TWEET_AUTHOR_NAME", author);
		posted.add(kept);
		return kept;
	}
}
