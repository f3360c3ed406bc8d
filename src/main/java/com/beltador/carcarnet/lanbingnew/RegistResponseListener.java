package com.beltador.carcarnet.lanbingnew;

import com.android.volley.Response.Listener;

import org.json.JSONObject;

class RegistResponseListener implements Listener<JSONObject> {

	final BeltadorRegistWithEmailActivity activity;

	RegistResponseListener(BeltadorRegistWithEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		// parseSimpleResult fills requestResult from the response text; false leads to failure and true
		// to success.
		if (activity.responseParser.parseSimpleResult(response.toString(),
				activity.requestResult) == false) {
			activity.onRegisterFailed();
		} else {
			activity.onRegisterSuccess();
		}
	}

}
