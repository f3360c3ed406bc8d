/*
 * Handles a successful alarm-list response. The activity's parser fills alarmList and
 * requestResult from the JSON text, and the activity then gets onAlarmsLoaded if parsing succeeded
 * or onAlarmsFailed if it did not.
 */
package com.beltador.carcarnet.lanbingnew;

import com.android.volley.Response;

import org.json.JSONObject;

class AlarmInfoCallback implements Response.Listener<JSONObject> {

	final BeltadorAlarmInfoActivity activity;
	
	AlarmInfoCallback(BeltadorAlarmInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(JSONObject response) {
	
		if (false == activity.responseParser.parseAlarmList(response.toString(), activity.alarmList, activity.requestResult))
			activity.onAlarmsFailed();
		else	
			activity.onAlarmsLoaded();
	}

}
