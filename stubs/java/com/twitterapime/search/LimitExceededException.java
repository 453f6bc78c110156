/*
 * Stand-in for com.twitterapime.search.LimitExceededException of Twitter API ME (not served by any
 * registry). Written from the app's callers only: thrown when a request goes over a limit of the
 * service, here a tweet longer than 140 characters.
 */
package com.twitterapime.search;

public class LimitExceededException extends Exception {

	private static final long serialVersionUID = 1L;

	public LimitExceededException(String message) {
		super(message);
	}
}
