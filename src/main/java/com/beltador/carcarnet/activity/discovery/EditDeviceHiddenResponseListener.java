/*
 * Passes the reply text and the shared requestResult to parseSetHiddenConfig. True leads to
 * onHiddenStateUpdated and false to onHiddenStateUpdateFailed, the handler a network error also
 * reaches.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 设备隐藏状态设置
 */
class EditDeviceHiddenResponseListener implements Response.Listener<JSONObject> {
	final EditDeviceActivity activity;

	EditDeviceHiddenResponseListener(EditDeviceActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		if (activity.responseParser.parseSetHiddenConfig(response.toString(), activity.requestResult)) {
			activity.onHiddenStateUpdated();
		} else {
			activity.onHiddenStateUpdateFailed();
		}
	}
}
