/*
 * Passes the reply text with requestResult and resultItems to parseCmdRecords. A true result leads
 * to onFetchCmdResultsSuccess and false to onFetchCmdResultsFailed, the same handler a network
 * error reaches.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 指令结果列表
 */
class CmdResultListResponseListener implements Response.Listener<JSONObject> {
	final CmdResultListActivity activity;

	CmdResultListResponseListener(CmdResultListActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		if (activity.responseParser.parseCmdRecords(response.toString(), activity.requestResult, activity.resultItems)) {
			activity.onFetchCmdResultsSuccess();
		} else {
			activity.onFetchCmdResultsFailed();
		}
	}
}
