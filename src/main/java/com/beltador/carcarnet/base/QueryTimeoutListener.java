package com.beltador.carcarnet.base;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * A failed status query is retried, not treated as a command failure.
 */
class QueryTimeoutListener extends VolleyErrorLogger {
	final VVCmdBaseActivity activity;
	private final long startTime;

	QueryTimeoutListener(VVCmdBaseActivity a, long startTime) {
		activity = a;
		this.startTime = startTime;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.cmd.message = "查询命令结果超时!";
		// The timeout text stays in cmd.message while retryQuery runs.
		activity.retryQuery(startTime);
	}
}
