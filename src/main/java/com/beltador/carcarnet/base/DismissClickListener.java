package com.beltador.carcarnet.base;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog and never sends a command.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
	final VVCmdBaseActivity activity;

	DismissClickListener(VVCmdBaseActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog();
	}
}
