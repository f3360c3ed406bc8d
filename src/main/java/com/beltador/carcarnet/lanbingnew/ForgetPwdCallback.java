/*
 * Handles a successful password-reset response. The activity's parser reads the JSON text into
 * requestResult, then onResetSucceeded or onResetFailed runs depending on whether parsing reported
 * success.
 */
package com.beltador.carcarnet.lanbingnew;

import com.android.volley.Response;

import org.json.JSONObject;

class ForgetPwdCallback implements Response.Listener<JSONObject> {

	final BeltadorForgetPwdWithEmailActivity activity;
	
	ForgetPwdCallback(BeltadorForgetPwdWithEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
	
		if (false == activity.responseParser.parseSimpleResult(response.toString(), activity.requestResult))
			activity.onResetFailed();
		else	
			activity.onResetSucceeded();
	}
	
}
