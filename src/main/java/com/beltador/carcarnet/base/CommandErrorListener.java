/*
 * Error side of sending a command from VVCmdBaseActivity: after the base handler,
 * cmdStatus.message is overwritten, so any earlier text is lost, then onCommandFailed runs.
 */
package com.beltador.carcarnet.base;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * A send error fails the command at once instead of retrying.
 */
class CommandErrorListener extends VolleyErrorLogger {
	final VVCmdBaseActivity activity;

	CommandErrorListener(VVCmdBaseActivity owner) {
		activity = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		// The message is set first, so it holds the timeout text when onCommandFailed runs.
		activity.cmdStatus.message = "获取指令反馈超时！";
		activity.onCommandFailed();
	}
}
