/*
 * Passes the reply text with requestResult and sosNumbers to parseContacts. True leads to
 * onLoadSucceeded and false to onLoadFailed, the same handler the network error listener calls.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 监听号码列表
 */
class WatchMonitorNumberEditResponseListener implements Response.Listener<JSONObject> {
	final WatchMonitorNumberEditActivity activity;

	WatchMonitorNumberEditResponseListener(WatchMonitorNumberEditActivity owner) {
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
