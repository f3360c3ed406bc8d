/*
 * Negative button that only calls dismissDialog on BeltadorDeviceListActivity, so nothing is sent
 * and the list stays unchanged.
 */
package com.beltador.carcarnet.lanbingnew;

import android.content.DialogInterface;

class DeleteDeviceCancelListener implements DialogInterface.OnClickListener{

	final BeltadorDeviceListActivity activity;
	
	DeleteDeviceCancelListener(BeltadorDeviceListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.dismissDialog();

	}

}
