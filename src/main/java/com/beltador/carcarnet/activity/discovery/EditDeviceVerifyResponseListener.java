/*
 * Passes the reply text and the shared requestResult to parseSetVerifyConfig. True leads to
 * onVerifyStateUpdated and false to onVerifyStateUpdateFailed, the handler a network error also
 * reaches.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 设备验证状态设置
 */
class EditDeviceVerifyResponseListener implements Response.Listener<JSONObject> {
	final EditDeviceActivity activity;

	EditDeviceVerifyResponseListener(EditDeviceActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		if (activity.responseParser.parseSetVerifyConfig(response.toString(), activity.requestResult)) {
			activity.onVerifyStateUpdated();
		} else {
			activity.onVerifyStateUpdateFailed();
		}
	}
}
