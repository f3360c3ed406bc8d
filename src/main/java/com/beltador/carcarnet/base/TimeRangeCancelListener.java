/*
 * Click handler holding only its owner activity; any button it is set on just calls dismissDialog
 * there, with arguments ignored.
 */
package com.beltador.carcarnet.base;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog; no command is sent.
 */
class TimeRangeCancelListener implements DialogInterface.OnClickListener {
	final VVCmdBaseActivity activity;

	TimeRangeCancelListener(VVCmdBaseActivity owner) {
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog();
	}
}
