/*
 * Same behaviour as the other cancel listeners here: a click calls
 * VVCmdBaseActivity.dismissDialog, and both arguments go unused.
 */
package com.beltador.carcarnet.base;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog and never sends a command.
 */
class PhoneCancelListener implements DialogInterface.OnClickListener {
	final VVCmdBaseActivity activity;

	PhoneCancelListener(VVCmdBaseActivity owner) {
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog();
	}
}
