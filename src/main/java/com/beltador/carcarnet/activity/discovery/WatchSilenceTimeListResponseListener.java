/*
 * Success side of the silence-time list request: the parser reads the reply text into
 * requestResult, setting and periods, and its boolean alone picks onSilenceTimesLoaded or
 * onSilenceTimesLoadFailed.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 免打扰设置
 */
class WatchSilenceTimeListResponseListener implements Response.Listener<JSONObject> {
	final WatchSilenceTimeListActivity activity;

	WatchSilenceTimeListResponseListener(WatchSilenceTimeListActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		// The parser appends, so the old periods go first.
		activity.periods.clear();
		if (activity.responseParser.parseSilenceTimeList(response.toString(), activity.requestResult, activity.setting, activity.periods)) {
			activity.onSilenceTimesLoaded();
		} else {
			activity.onSilenceTimesLoadFailed();
		}
	}
}
