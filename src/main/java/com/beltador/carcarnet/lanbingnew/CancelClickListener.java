package com.beltador.carcarnet.lanbingnew;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{

	final BeltadorDeviceListActivity activity;
	
	CancelClickListener(BeltadorDeviceListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.dismissDialog();

	}

}
