/*
 * Logs a failed address lookup for the tracking screen through the parent class, then records the
 * failure in the shared requestResult and shows the geo info error.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 设备跟踪 请求失败监听器实现
 */
class TrackGeoInfoErrorListener extends VolleyErrorLogger {
	final TrackActivity activity;

	TrackGeoInfoErrorListener(TrackActivity owner) {
		activity = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		// Code 30001 is set before showGeoInfoError.
		activity.requestResult.code = 30001;
		activity.showGeoInfoError();
	}
}
