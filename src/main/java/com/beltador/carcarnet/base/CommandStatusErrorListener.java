/*
 * Error side of one command-status query: it keeps the job id it was built with, overwrites
 * cmdStatus.message after the base handler, and passes that id to retryQuery, so each query's
 * errors retry that same job.
 */
package com.beltador.carcarnet.base;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * A failed status query is retried, not treated as a command failure.
 */
class CommandStatusErrorListener extends VolleyErrorLogger {
	final VVCmdBaseActivity activity;
	private final long jobId;

	CommandStatusErrorListener(VVCmdBaseActivity owner, long jobId) {
		activity = owner;
		this.jobId = jobId;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.cmdStatus.message = "查询命令结果超时!";
		// The timeout text stays in cmdStatus.message while retryQuery runs.
		activity.retryQuery(jobId);
	}
}
