package com.beltador.carcarnet.lanbingnew;

import android.content.DialogInterface;

import com.beltador.carcarnet.data.DeviceSettings;

class DeleteDeviceConfirmListener implements DialogInterface.OnClickListener {

	final BeltadorDeviceListActivity activity;
	
	private final int position; 
	
	DeleteDeviceConfirmListener(BeltadorDeviceListActivity activity, int position) {
		
		this.activity = activity;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (activity.onlineMode) {
			
			DeviceSettings device = (DeviceSettings) activity.shownDevices.get(position);
			activity.deleteDevice(device.lastTime, 1);
			
		} else {
		
			DeviceSettings device = (DeviceSettings) activity.shownDevices.get(position);
			
			activity.deleteDevice(device.lastTime, 1);
		}
		
		activity.dismissDialog();
	}

}
