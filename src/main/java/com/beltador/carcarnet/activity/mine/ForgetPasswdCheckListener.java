package com.beltador.carcarnet.activity.mine;

import com.android.volley.r;

import org.json.JSONObject;

/**
 * Handles the code-check response. Only a true parse result opens the set-password page.
 */
class ForgetPasswdCheckListener implements r.b
{
	final ForgetPasswdActivity activity;

	ForgetPasswdCheckListener(ForgetPasswdActivity forgetpasswdactivity1)
	{
		activity = forgetpasswdactivity1;
	}

	@Override
	public void a(Object obj)
	{
		checkCodeResponse((JSONObject) obj);
	}

	public void checkCodeResponse(JSONObject jsonobject1)
	{
		if (!activity.settingsStore.parseCheckCodeResult(jsonobject1.toString(),
				activity.userInfo))
			activity.onVerifyCodeRejected();
		else
			activity.openSetPasswordPage();
	}
}
