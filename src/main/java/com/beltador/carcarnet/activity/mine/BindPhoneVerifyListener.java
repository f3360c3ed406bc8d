package com.beltador.carcarnet.activity.mine;

import com.android.volley.r;

import org.json.JSONObject;

/**
 * Success callback for the bind-phone request. The response must be a JSONObject, or the cast
 * throws.
 */
class BindPhoneVerifyListener implements r.b
{
	final BindPhoneActivity activity;

	BindPhoneVerifyListener(BindPhoneActivity bindphoneactivity1)
	{
		activity = bindphoneactivity1;
	}

	@Override
	public void a(Object obj)
	{
		verifyPhone((JSONObject) obj);
	}

	public void verifyPhone(JSONObject jsonobject1)
	{
		// The response is turned back into a string for the parser, and its boolean alone picks
		// the callback.
		if (!activity.settingsStore.parseBindPhoneResult(jsonobject1.toString(),
				activity.userInfo))
			activity.onBindFailure();
		else
			activity.onBindSuccess();
	}

}
