package com.beltador.carcarnet.lanbingnew;

import android.content.DialogInterface;

import com.beltador.carcarnet.data.DeviceSettings;

class DeviceItemClickListener implements DialogInterface.OnClickListener {

	final BeltadorDeviceListActivity activity;
	
	private final int position; 
	
	DeviceItemClickListener(BeltadorDeviceListActivity activity, int position) {
		
		this.activity = activity;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (activity.onlineMode) {
			
			DeviceSettings item = (DeviceSettings) activity.shownDevices.get(position);
			activity.deleteDevice(item.lastTime, 1);
			
		} else {
		
			DeviceSettings item = (DeviceSettings) activity.shownDevices.get(position);
			
			activity.deleteDevice(item.lastTime, 1);
		}
		
		activity.dismissDialog();
	}

}
