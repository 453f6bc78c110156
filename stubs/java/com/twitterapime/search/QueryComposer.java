/*
 * Stand-in for com.twitterapime.search.QueryComposer of Twitter API ME (not served by any registry).
 * Written from the app's callers only: builds the parts of a search and joins them.
 */
package com.twitterapime.search;

public class QueryComposer {

	private QueryComposer() {
	}

	/** Tweets posted by the user name. */
	public static Query from(String user) {
		return new Query(user, null, null);
	}

	/** The page of results, counted from 1. */
	public static Query page(int n) {
		return new Query(null, Integer.valueOf(n), null);
	}

	/** The number of results on a page. */
	public static Query resultCount(int n) {
		return new Query(null, null, Integer.valueOf(n));
	}

	/** Both queries' parts; where both set a part, b's is kept. */
	public static Query append(Query a, Query b) {
		return new Query((b.author != null) ? b.author : a.author,
				(b.page != null) ? b.page : a.page,
				(b.resultCount != null) ? b.resultCount : a.resultCount);
	}
}
