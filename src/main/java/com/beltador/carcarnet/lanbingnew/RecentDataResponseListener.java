/*
 * Handles a recent-data response: it empties _devices and has responseParser refill it and
 * requestResult from the response text. A false parse shows the error; otherwise invalid devices
 * are pruned and onDataLoaded runs.
 */
package com.beltador.carcarnet.lanbingnew;

import com.android.volley.Response.Listener;

import org.json.JSONObject;

class RecentDataResponseListener implements Listener<JSONObject> {
	final BeltadorMonitorRecentActivity activity;

	RecentDataResponseListener(BeltadorMonitorRecentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		activity._devices.clear();
		if (activity.responseParser.parseRecentView(response.toString(),
				activity._devices, activity.requestResult) == false) {
			activity.showError();
		} else {
			activity.removeInvalidDevices();
			activity.onDataLoaded();
		}
	}

}
