/*
 * Stand-in for com.twitterapime.search.Tweet of Twitter API ME (not served by any registry). Written
 * from the app's callers only: a tweet as a set of named strings. The names the app reads are
 * TWEET_ID, TWEET_CONTENT, TWEET_PUBLISH_DATE (milliseconds since 1970, as a decimal string),
 * TWEET_AUTHOR_USERNAME, TWEET_AUTHOR_NAME and TWEET_AUTHOR_PICTURE_URI; a name without a value gives
 * null. A new tweet holds only its content; posting gives it the rest.
 */
package com.twitterapime.search;

import java.util.HashMap;

public class Tweet {

	final HashMap<String, String> data = new HashMap<String, String>();

	/** A tweet to post. Empty content is refused with an IllegalArgumentException. */
	public Tweet(String content) {
		if (content == null || content.length() == 0) {
			throw new IllegalArgumentException("Tweet content is empty");
		}
		data.put("TWEET_CONTENT", content);
	}

	public String getString(String key) {
		return data.get(key);
	}
}
