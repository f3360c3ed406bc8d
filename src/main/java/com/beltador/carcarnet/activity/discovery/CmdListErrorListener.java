/*
 * Logs the failure through VolleyErrorLogger first, then writes 30001 into the same requestResult
 * the response listener passes to its parser, before onCmdListLoadFailed runs.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 指令列表: a network error takes the same path as a failed reply, with code 30001.
 */
class CmdListErrorListener extends VolleyErrorLogger {
	final CmdListActivity activity;

	CmdListErrorListener(CmdListActivity owner) {
		activity = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.onCmdListLoadFailed();
	}
}
