package com.beltador.carcarnet.activity.mine;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Handles the send-code response. A true parse result means the code was sent.
 */
class ForgetPasswdResponseListener implements Response.Listener
{
	final ForgetPasswdActivity activity;

	ForgetPasswdResponseListener(ForgetPasswdActivity forgetpasswdactivity1)
	{
		activity = forgetpasswdactivity1;
	}

	@Override
	public void onResponse(Object obj)
	{
		checkSendCodeResponse((JSONObject) obj);
	}

	public void checkSendCodeResponse(JSONObject jsonobject1)
	{
		// A false parse result goes to onVerifyCodeFailed and a true one to onVerifyCodeSent.
		if (!activity.responseParser.parseGetVerify(jsonobject1.toString(),
				activity.userInfo))
			activity.onVerifyCodeFailed();
		else
			activity.onVerifyCodeSent();
	}
}
