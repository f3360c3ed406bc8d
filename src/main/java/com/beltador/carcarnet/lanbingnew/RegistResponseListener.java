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
		// parseSimpleResult fills userInfo from the response text; false leads to failure and true
		// to success.
		String strResponse = response.toString();
		if (activity.responseParser.parseSimpleResult(strResponse,
				activity.userInfo) == false) {
			activity.onRegisterFailed();
		} else {
			activity.onRegisterSuccess();
		}
	}

}
