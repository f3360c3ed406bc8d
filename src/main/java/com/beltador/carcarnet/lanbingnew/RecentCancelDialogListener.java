package com.beltador.carcarnet.lanbingnew;

import android.content.DialogInterface;

class RecentCancelDialogListener implements DialogInterface.OnCancelListener {
	final BeltadorMonitorRecentActivity activity;

	RecentCancelDialogListener(BeltadorMonitorRecentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the dialog resets it exactly like the button listener.
		activity.dismissDialog();
	}

}
