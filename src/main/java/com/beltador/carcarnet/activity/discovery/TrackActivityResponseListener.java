/*
 * Starts tracking from the device info reply; the view updates and tracking starts only when
 * parsing succeeds and the location is valid, otherwise the online error shows.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 设备跟踪 设备信息响应监听器实现
 */
class TrackActivityResponseListener implements Response.Listener<JSONObject> {
	final TrackActivity activity;

	TrackActivityResponseListener(TrackActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		// The && short-circuits, so checkLocationValid runs only after addTrackInitDataToList has
		// returned true with the reply text and the passed state.
		if (activity.responseParser.addTrackInitDataToList(response.toString(), activity.mapLineManager, activity.requestResult,
				activity.app, activity.lastLatLng, activity.deviceInfo) && activity.checkLocationValid()) {
			activity.updateViewVisibility();
			activity.startTracking();
		} else {
			activity.showOnlineError();
		}
	}
}
