/*
 * Handles a device-list response. It first clears rawDevices, vehicleStatuses and the message
 * count so no previous data survives, then the parser refills them and requestResult from the
 * JSON. updateDeviceViews or onUpdateFailed follows.
 */
package com.beltador.carcarnet.lanbingnew;

import com.android.volley.Response;

import org.json.JSONObject;

class DeviceListParseCallback implements Response.Listener<JSONObject> {

	final BeltadorDeviceListActivity activity;
	
	DeviceListParseCallback(BeltadorDeviceListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(JSONObject response) {
	
		activity.rawDevices.clear();	
		activity.vehicleStatuses.clear();
		activity.messageCount.count = 0;
		
		if (false == activity.responseParser.parseIndexInfo(response.toString(), 
				activity.requestResult, activity.rawDevices, activity.vehicleStatuses, activity.messageCount))
			
			activity.onUpdateFailed();
		else
			activity.updateDeviceViews();
	}
}
