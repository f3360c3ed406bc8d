/*
 * Click handler on VVCmdBaseActivity that calls dismissDialog and nothing else; the dialog and
 * which arguments are ignored.
 */
package com.beltador.carcarnet.base;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog; no command is sent.
 */
class PasswordCancelListener implements DialogInterface.OnClickListener {
	final VVCmdBaseActivity activity;

	PasswordCancelListener(VVCmdBaseActivity owner) {
		this.activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog();
	}
}
