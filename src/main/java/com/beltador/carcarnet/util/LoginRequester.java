/*
 * Wraps one call on a fresh BlockingHttpRequester, passing null where a session would go, and
 * returns its string result unchanged.
 */
package com.beltador.carcarnet.util;

import com.beltador.carcarnet.common.BlockingHttpRequester;

/**
 * Sends the login request: a blocking GET without a session, on the caller's worker thread.
 */
public class LoginRequester {

	public String request(String url) {
		return new BlockingHttpRequester().get(url, null);
	}
}
