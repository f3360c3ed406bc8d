/*
 * Passes the reply text and the shared requestResult to parseEditDeviceSim. True leads to
 * onSaveDeviceSimSuccess and false to onSaveDeviceSimFailed, the handler a network error also
 * reaches.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 修改设备SIM卡号
 */
class EditDeviceSimResponseListener implements Response.Listener<JSONObject> {
	final EditDeviceSimActivity activity;

	EditDeviceSimResponseListener(EditDeviceSimActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		if (activity.responseParser.parseEditDeviceSim(response.toString(), activity.requestResult)) {
			activity.onSaveDeviceSimSuccess();
		} else {
			activity.onSaveDeviceSimFailed();
		}
	}
}
