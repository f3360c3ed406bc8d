/*
 * Logs the failure through VolleyErrorLogger first, then writes 30001 into the requestResult that
 * parseScheduleList also receives, so the code is set before onClockListLoadFailed runs.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 手表闹钟列表: a network error takes the same path as a failed reply, with code 30001.
 */
class WatchClockListErrorListener extends VolleyErrorLogger {
	final WatchClockListActivity activity;

	WatchClockListErrorListener(WatchClockListActivity owner) {
		activity = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.onClockListLoadFailed();
	}
}
