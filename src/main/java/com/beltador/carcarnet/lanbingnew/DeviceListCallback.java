package com.beltador.carcarnet.lanbingnew;

import com.android.volley.Response;

import org.json.JSONObject;

class DeviceListCallback implements Response.Listener<JSONObject> {

	final BeltadorDeviceListActivity activity;
	
	DeviceListCallback(BeltadorDeviceListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		
		if (false == activity.settingsStore.parseDeleteMyObject(response.toString(), activity.userInfo))
			activity.onDeleteFailed();
		else	
			activity.onDeviceListReceived();
	}
}
