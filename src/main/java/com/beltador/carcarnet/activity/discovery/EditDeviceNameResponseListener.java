/*
 * Passes the reply text and the shared requestResult to parseEditDeviceName. True leads to
 * onSaveDeviceNameSuccess and false to onSaveDeviceNameFailed, the handler a network error also
 * reaches.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 修改设备昵称
 */
class EditDeviceNameResponseListener implements Response.Listener<JSONObject> {
	final EditDeviceNameActivity activity;

	EditDeviceNameResponseListener(EditDeviceNameActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		if (activity.responseParser.parseEditDeviceName(response.toString(), activity.requestResult)) {
			activity.onSaveDeviceNameSuccess();
		} else {
			activity.onSaveDeviceNameFailed();
		}
	}
}
