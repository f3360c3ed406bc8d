/*
 * Turns the alarm detail screen's address reply into text shown on screen: the raw reply string
 * goes through getAddressByPois, the result is stored on commandBuilder, and refreshAddress runs.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 地理信息 响应监听器实现
 */
class AlarmAddressResponseListener implements Response.Listener<JSONObject> {
	final AlarmDetailActivity activity;

	AlarmAddressResponseListener(AlarmDetailActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		String reply = response.toString();
		// On this marker the location is left unchanged. Code 30001 is set before the geo error is
		// shown.
		if ("find error".equals(reply)) {
			activity.requestResult.code = 30001;
			activity.showGeoError();
			return;
		}
		// The address is stored before refreshAddress so the refresh reads the new value.
		activity.commandBuilder.setAddress(activity.responseParser.getAddressByPois(reply));
		activity.refreshAddress();
	}
}
