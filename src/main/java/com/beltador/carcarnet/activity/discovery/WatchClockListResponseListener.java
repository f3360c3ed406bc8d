/*
 * Rebuilds the watch alarm list from a reply: clockList is emptied, then parseScheduleList gets
 * the reply text, requestResult and the list, and its result picks the loaded or failed handler.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 手表闹钟列表
 */
class WatchClockListResponseListener implements Response.Listener<JSONObject> {
	final WatchClockListActivity activity;

	WatchClockListResponseListener(WatchClockListActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		// The parser appends, so the old rows go first.
		activity.clockList.clear();
		if (activity.responseParser.parseScheduleList(response.toString(), activity.requestResult, activity.clockList)) {
			activity.onClockListLoaded();
		} else {
			// A rejected reply still leaves clockList empty, since the clear ran first.
			activity.onClockListLoadFailed();
		}
	}
}
