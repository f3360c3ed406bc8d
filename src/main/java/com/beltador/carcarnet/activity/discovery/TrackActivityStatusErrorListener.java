/*
 * Logs a failed device status poll through the parent, stores 30001 in requestResult and shows the
 * untraceable error, the path the status response listener also takes for a rejected reply.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 设备跟踪 设备状态请求失败监听器实现
 */
class TrackActivityStatusErrorListener extends VolleyErrorLogger {
	final TrackActivity activity;

	TrackActivityStatusErrorListener(TrackActivity owner) {
		activity = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.showUntraceableError();
	}
}
