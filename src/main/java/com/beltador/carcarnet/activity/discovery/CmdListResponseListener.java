/*
 * Passes the reply text with requestResult, cmdList and device to parseCmdList. A true result
 * leads to onCmdListLoaded and false to onCmdListLoadFailed, the handler the error listener also
 * uses.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 指令列表
 */
class CmdListResponseListener implements Response.Listener<JSONObject> {
	final CmdListActivity activity;

	CmdListResponseListener(CmdListActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		if (activity.responseParser.parseCmdList(response.toString(), activity.requestResult, activity.cmdList, activity.device)) {
			activity.onCmdListLoaded();
		} else {
			activity.onCmdListLoadFailed();
		}
	}
}
