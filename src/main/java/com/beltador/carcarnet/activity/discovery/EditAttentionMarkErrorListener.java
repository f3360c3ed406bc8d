/*
 * Logs the failure through VolleyErrorLogger first, then writes 30001 into the same requestResult
 * the response listener hands to its parser, so the code is set before onSaveMarkFailed runs.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 修改关注者备注: a network error takes the same path as a failed reply, with code 30001.
 */
class EditAttentionMarkErrorListener extends VolleyErrorLogger {
	final EditAttentionMarkActivity activity;

	EditAttentionMarkErrorListener(EditAttentionMarkActivity owner) {
		activity = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.onSaveMarkFailed();
	}
}
