/*
 * Handles a successful bind-email response. The activity's parser reads the JSON text into
 * requestResult, then onBindSucceeded or onBindFailed runs depending on whether parsing reported
 * success.
 */
package com.beltador.carcarnet.lanbingnew;

import com.android.volley.Response;

import org.json.JSONObject;

class BindEmailCallback  implements Response.Listener<JSONObject> {

	final BeltadorBindEmailActivity activity;
	
	BindEmailCallback(BeltadorBindEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
	
		if (false == activity.responseParser.parseSimpleResult(response.toString(), activity.requestResult))
			activity.onBindFailed();
		else	
			activity.onBindSucceeded();
	}
	
}
