/*
 * Handles the SOS number list reply: the reply's text goes to the activity's responseParser, which
 * fills requestResult and sosNumbers, and its boolean result chooses onLoadSucceeded or
 * onLoadFailed.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * SOS号码
 */
class WatchSOSNumberListEditResponseListener implements Response.Listener<JSONObject> {
	final WatchSOSNumberListEditActivity activity;

	WatchSOSNumberListEditResponseListener(WatchSOSNumberListEditActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		if (activity.responseParser.parseContacts(response.toString(), activity.requestResult, activity.sosNumbers)) {
			activity.onLoadSucceeded();
		} else {
			activity.onLoadFailed();
		}
	}
}
