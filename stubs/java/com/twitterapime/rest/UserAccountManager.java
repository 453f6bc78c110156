/*
 * Stand-in for com.twitterapime.rest.UserAccountManager of Twitter API ME (not served by any
 * registry). Written from the app's callers only. There is no sign-in service here: a credential is
 * accepted when its user name and password are both non-empty.
 */
package com.twitterapime.rest;

import com.twitterapime.search.LimitExceededException;

import java.io.IOException;

public class UserAccountManager {

	final Credential credential;
	boolean verified = false;

	private UserAccountManager(Credential credential) {
		this.credential = credential;
	}

	public static UserAccountManager getInstance(Credential credential) {
		return new UserAccountManager(credential);
	}

	/** True, and the account may post, when the user name and password are both non-empty. */
	public boolean verifyCredential() throws IOException, LimitExceededException {
		verified = credential.username != null && credential.username.length() > 0
				&& credential.password != null && credential.password.length() > 0;
		return verified;
	}
}
