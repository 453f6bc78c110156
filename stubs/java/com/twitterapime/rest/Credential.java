/*
 * Stand-in for com.twitterapime.rest.Credential of Twitter API ME (not served by any registry).
 * Written from the app's callers only: a user's name and password. The application's consumer key
 * and secret are taken and not used, as there is no service to present them to.
 */
package com.twitterapime.rest;

public class Credential {

	final String username;
	final String password;

	public Credential(String username, String password, String consumerKey, String consumerSecret) {
		this.username = username;
		this.password = password;
	}
}
