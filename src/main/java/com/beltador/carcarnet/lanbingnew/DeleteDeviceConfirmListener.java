/*
 * Positive button for deleting one row: on click the row at the stored index in shownDevices
 * supplies deviceId for deleteDevice(id, 1), then the dialog is dismissed.
 */
package com.beltador.carcarnet.lanbingnew;

import android.content.DialogInterface;

import com.beltador.carcarnet.data.DeviceListItem;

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
			
			// The index is read at click time, so it must still match shownDevices then.
			DeviceListItem device = (DeviceListItem) activity.shownDevices.get(position);
			activity.deleteDevice(device.deviceId, 1);
			
		} else {
		
			DeviceListItem device = (DeviceListItem) activity.shownDevices.get(position);
			
			activity.deleteDevice(device.deviceId, 1);
		}
		
		activity.dismissDialog();
	}

}
