/*
 * Handles the server reply to a verification-code check: the JSON is passed as text to the
 * activity's parser along with requestResult, and a false result reports rejection while true
 * opens the set-password page.
 */
package com.beltador.carcarnet.activity.mine;

import com.android.volley.Response;

import org.json.JSONObject;

class ForgetPasswdCheckListener implements Response.Listener
{
	final ForgetPasswdActivity activity;

	ForgetPasswdCheckListener(ForgetPasswdActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response)
	{
		checkCodeResponse((JSONObject) response);
	}

	public void checkCodeResponse(JSONObject response)
	{
		if (!activity.responseParser.parseCheckVerify(response.toString(),
				activity.requestResult))
			activity.onVerifyCodeRejected();
		else
			activity.openSetPasswordPage();
	}
}
