/*
 * Button listener on BeltadorMonitorRecentActivity whose only action is dismissDialog; which
 * button was pressed and the dialog argument are ignored.
 */
package com.beltador.carcarnet.lanbingnew;

import android.content.DialogInterface;

class RecentErrorDismissListener implements DialogInterface.OnClickListener {
	final BeltadorMonitorRecentActivity activity;

	RecentErrorDismissListener(BeltadorMonitorRecentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Same reset as the cancel listener, so a button click and a cancel leave identical state.
		activity.dismissDialog();
	}

}
