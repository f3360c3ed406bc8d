/*
 * Converts the tracking screen's address reply text into an address through getAddressByPois,
 * stores it on commandBuilder, and then tells the screen the geo info changed.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 设备跟踪 响应监听器实现
 */
class TrackGeoInfoResponseListener implements Response.Listener<JSONObject> {

	final TrackActivity activity;

	TrackGeoInfoResponseListener(TrackActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		// The location is stored before onGeoInfoUpdated, so the update sees the new value.
		activity.commandBuilder.setAddress(activity.responseParser.getAddressByPois(response.toString()));
		activity.onGeoInfoUpdated();
	}
}
