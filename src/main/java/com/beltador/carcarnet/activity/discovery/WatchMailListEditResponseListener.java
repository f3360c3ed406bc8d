/*
 * Passes the reply text with requestResult and contacts to parseContactsList. True leads to
 * onContactsLoaded and false to showContactsError, the same error display a network failure
 * reaches.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 手表联系人
 */
class WatchMailListEditResponseListener implements Response.Listener<JSONObject> {
	final WatchMailListEditActivity activity;

	WatchMailListEditResponseListener(WatchMailListEditActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		if (activity.responseParser.parseContactsList(response.toString(), activity.requestResult, activity.contacts)) {
			activity.onContactsLoaded();
		} else {
			activity.showContactsError();
		}
	}
}
