/*
 * Handles a successful alarm-detail reply: the JSON is turned back into a string and parsed
 * together with the activity's requestResult, and then either the map is refreshed or an error is
 * shown.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;
import com.beltador.carcarnet.data.AlarmData;

import org.json.JSONObject;

/**
 * 报警详情 响应监听器实现: the alarm goes on the map, or the error below it.
 */
class AlarmDetailResponseListener implements Response.Listener<JSONObject> {
	final AlarmDetailActivity activity;

	AlarmDetailResponseListener(AlarmDetailActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		// A null result from the parser takes the error path. Otherwise alarmData is set first, so
		// it is in place when refreshMap runs.
		AlarmData alarm = activity.responseParser.parseAlarm(response.toString(), activity.requestResult);
		if (alarm == null) {
			activity.showAlarmDetailError();
			return;
		}
		activity.alarmData = alarm;
		activity.refreshMap();
	}
}
