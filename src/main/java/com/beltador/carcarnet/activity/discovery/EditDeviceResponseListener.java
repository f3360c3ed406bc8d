/*
 * Passes the reply text with deviceInfo and requestResult to parseDeviceDetail. True leads to
 * onDeviceInfoLoaded and false to onDeviceInfoLoadFailed, the handler a network error also
 * reaches.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 设备详情
 */
class EditDeviceResponseListener implements Response.Listener<JSONObject> {
	final EditDeviceActivity activity;

	EditDeviceResponseListener(EditDeviceActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		if (activity.responseParser.parseDeviceDetail(response.toString(), activity.deviceInfo, activity.requestResult)) {
			activity.onDeviceInfoLoaded();
		} else {
			activity.onDeviceInfoLoadFailed();
		}
	}
}
