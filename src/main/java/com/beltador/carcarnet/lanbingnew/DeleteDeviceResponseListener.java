/*
 * Delete reply handler: the reply's text goes to parseDeleteMyObject, which fills requestResult,
 * and its boolean chooses onDeleteSucceeded or onDeleteFailed, matching the error listener's
 * failure path.
 */
package com.beltador.carcarnet.lanbingnew;

import com.android.volley.Response;

import org.json.JSONObject;

class DeleteDeviceResponseListener implements Response.Listener<JSONObject> {

	final BeltadorDeviceListActivity activity;
	
	DeleteDeviceResponseListener(BeltadorDeviceListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		
		if (false == activity.responseParser.parseDeleteMyObject(response.toString(), activity.requestResult))
			activity.onDeleteFailed();
		else	
			activity.onDeleteSucceeded();
	}
}
