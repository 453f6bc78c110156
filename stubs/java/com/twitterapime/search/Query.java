/*
 * Stand-in for com.twitterapime.search.Query of Twitter API ME (not served by any registry). Written
 * from the app's callers only: a search made up by QueryComposer of an author, a page and a number of
 * results per page. A part left unset is null.
 */
package com.twitterapime.search;

public class Query {

	final String author;
	final Integer page;
	final Integer resultCount;

	Query(String author, Integer page, Integer resultCount) {
		this.author = author;
		this.page = page;
		this.resultCount = resultCount;
	}
}
