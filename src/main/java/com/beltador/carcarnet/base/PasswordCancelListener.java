package com.beltador.carcarnet.base;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog; no command is sent.
 */
class PasswordCancelListener implements DialogInterface.OnClickListener {
	final VVCmdBaseActivity activity;

	PasswordCancelListener(VVCmdBaseActivity a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog();
	}
}
