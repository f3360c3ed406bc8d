/*
 * Positive button of a confirm dialog on VVCmdBaseActivity: the command type and parameter are
 * fixed when the listener is built, and a click sends exactly those through
 * sendCommandWithProgress, ignoring which button fired.
 */
package com.beltador.carcarnet.base;

import android.content.DialogInterface;

/**
 * Confirm handler that sends a stored command type and parameter.
 */
class ConfirmCommandListener implements DialogInterface.OnClickListener {
	private final String cmdType;
	private final String cmdParam;
	final VVCmdBaseActivity activity;

	ConfirmCommandListener(VVCmdBaseActivity activity,
			String cmdType, String cmdParam) {
		this.activity = activity;
		this.cmdType = cmdType;
		this.cmdParam = cmdParam;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed first, so the command starts with the alert slot already
		// cleared.
		activity.dismissDialog();
		activity.sendCommandWithProgress(cmdType, cmdParam);
	}
}
