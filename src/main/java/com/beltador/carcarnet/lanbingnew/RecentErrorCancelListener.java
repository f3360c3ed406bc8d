/*
 * Cancel listener for a dialog on BeltadorMonitorRecentActivity, run on e.g. a back press or
 * outside touch; it only calls dismissDialog.
 */
package com.beltador.carcarnet.lanbingnew;

import android.content.DialogInterface;

class RecentErrorCancelListener implements DialogInterface.OnCancelListener {
	final BeltadorMonitorRecentActivity activity;

	RecentErrorCancelListener(BeltadorMonitorRecentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the dialog resets it exactly like the button listener.
		activity.dismissDialog();
	}

}
