package com.beltador.carcarnet.base;

import com.android.volley.Response;
import org.json.JSONObject;

/**
 * Polls one step of command status; any status other than 5 leads to another query.
 */
class CommandStatusResponseListener implements
		Response.Listener<JSONObject> {
	final VVCmdBaseActivity activity;
	private final long jobId;

	CommandStatusResponseListener(VVCmdBaseActivity owner, long jobId) {
		activity = owner;
		this.jobId = jobId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.android.volley.Response.Listener#onResponse(java.lang.Object)
	 */
	@Override
	public void onResponse(JSONObject json) {
		// Stores the response first because the status check below reads activity.cmdStatus.
		activity.responseParser.parseIssuedCmdStatus(json.toString(), activity.cmdStatus,
				activity.requestResult);

		// 5: the terminal has replied
		if (activity.cmdStatus.status == 5) {
			activity.cmdStatus.message = activity.cmdStatus.response;
			activity.onCommandSuccess();
		} else {
			// jobId is passed unchanged, so every retry in one chain polls the same job.
			activity.retryQuery(jobId);
		}
	}
}
