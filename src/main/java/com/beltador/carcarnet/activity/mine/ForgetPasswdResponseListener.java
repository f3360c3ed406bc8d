/*
 * Handles the reply to a send-verification-code request: parseGetVerify reads the JSON text
 * together with the activity's requestResult, and its boolean chooses onVerifyCodeSent or
 * onVerifyCodeFailed.
 */
package com.beltador.carcarnet.activity.mine;

import com.android.volley.Response;

import org.json.JSONObject;

class ForgetPasswdResponseListener implements Response.Listener
{
	final ForgetPasswdActivity activity;

	ForgetPasswdResponseListener(ForgetPasswdActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response)
	{
		checkSendCodeResponse((JSONObject) response);
	}

	public void checkSendCodeResponse(JSONObject response)
	{
		if (!activity.responseParser.parseGetVerify(response.toString(),
				activity.requestResult))
			activity.onVerifyCodeFailed();
		else
			activity.onVerifyCodeSent();
	}
}
