/*
 * Error side of the silence-time list request; the base handler runs before the activity is
 * touched.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 免打扰设置: a network error takes the same path as a failed reply, with code 30001.
 */
class WatchSilenceTimeListErrorListener extends VolleyErrorLogger {
	final WatchSilenceTimeListActivity activity;

	WatchSilenceTimeListErrorListener(WatchSilenceTimeListActivity owner) {
		activity = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		// Written before the callback, so the code is already in place when
		// onSilenceTimesLoadFailed runs.
		activity.requestResult.code = 30001;
		activity.onSilenceTimesLoadFailed();
	}
}
