/*
 * Turns the friend address reply text into an address with getAddressByPois, stores it on
 * commandBuilder first, then calls showGeoInfo.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 好友地理信息 响应监听器实现
 */
class VVTrackFriendGeoInfoResponseListener implements Response.Listener<JSONObject> {

	final VVTrackFriendActivity activity;

	VVTrackFriendGeoInfoResponseListener(VVTrackFriendActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		activity.commandBuilder.setAddress(activity.responseParser.getAddressByPois(response.toString()));
		activity.showGeoInfo();
	}
}
