/*
 * Feeds a status reply to addDeviceGpsDataToList with false as its last argument. Overlays refresh
 * only when that returns true and checkLocationValid then passes; otherwise the untraceable error
 * shows.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 设备跟踪 设备状态响应监听器实现
 */
class TrackActivityStatusResponseListener implements Response.Listener<JSONObject> {
	final TrackActivity activity;

	TrackActivityStatusResponseListener(TrackActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		if (activity.responseParser.addDeviceGpsDataToList(response.toString(), activity.mapLineManager, activity.requestResult,
				activity.deviceInfo, false) && activity.checkLocationValid()) {
			activity.refreshOverlays();
		} else {
			activity.showUntraceableError();
		}
	}
}
