package com.beltador.carcarnet.base;

import com.android.volley.Response;
import org.json.JSONObject;

/**
 * Polls one step of command status; any status other than 5 leads to another query.
 */
class CommandStatusResponseListener implements
		Response.Listener<JSONObject> {
	final VVCmdBaseActivity activity;
	private final long startTime;

	CommandStatusResponseListener(VVCmdBaseActivity a, long startTime) {
		activity = a;
		this.startTime = startTime;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.android.volley.Response.Listener#onResponse(java.lang.Object)
	 */
	@Override
	public void onResponse(JSONObject json) {
		// Stores the response first because the status check below reads activity.cmd.
		activity.responseParser.parseIssuedCmdStatus(json.toString(), activity.cmd,
				activity.userInfo);

		// 5: the terminal has replied
		if (activity.cmd.status == 5) {
			activity.cmd.message = activity.cmd.response;
			activity.onCommandSuccess();
		} else {
			// startTime is passed unchanged, so every retry in one chain shares the first query's
			// start time.
			activity.retryQuery(startTime);
		}
	}
}
