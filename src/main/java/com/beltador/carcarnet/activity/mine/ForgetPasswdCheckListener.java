package com.beltador.carcarnet.activity.mine;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Handles the code-check response. Only a true parse result opens the set-password page.
 */
class ForgetPasswdCheckListener implements Response.Listener
{
	final ForgetPasswdActivity activity;

	ForgetPasswdCheckListener(ForgetPasswdActivity forgetpasswdactivity1)
	{
		activity = forgetpasswdactivity1;
	}

	@Override
	public void onResponse(Object obj)
	{
		checkCodeResponse((JSONObject) obj);
	}

	public void checkCodeResponse(JSONObject jsonobject1)
	{
		if (!activity.responseParser.parseCheckVerify(jsonobject1.toString(),
				activity.userInfo))
			activity.onVerifyCodeRejected();
		else
			activity.openSetPasswordPage();
	}
}
