/*
 * Handles the reply to switching the fence on: the reply text goes to parseElecFenceOpen, and only
 * an accepted reply reaches onFenceEnabled.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 电子围栏 响应监听器实现
 */
class ElectricFenceSwitchResponseListener implements Response.Listener<JSONObject> {
	final ElectricFenceActivity activity;

	ElectricFenceSwitchResponseListener(ElectricFenceActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		// parseElecFenceOpen fills requestResult. False falls back to showOperateError, the same path
		// a switch error takes.
		if (!activity.responseParser.parseElecFenceOpen(response.toString(), activity.requestResult)) {
			activity.showOperateError();
		} else {
			activity.onFenceEnabled();
		}
	}
}
