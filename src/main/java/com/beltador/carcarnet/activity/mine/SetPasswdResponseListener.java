package com.beltador.carcarnet.activity.mine;

import com.android.volley.r;

import org.json.JSONObject;

class SetPasswdResponseListener implements r.b
{
	final SetPasswdByMessageActivity activity;

	SetPasswdResponseListener(SetPasswdByMessageActivity setpasswdbymessageactivity1)
	{
		activity = setpasswdbymessageactivity1;
	}

	@Override
	public void a(Object obj)
	{
		checkSetPasswdResponse((JSONObject) obj);
	}

	public void checkSetPasswdResponse(JSONObject jsonobject1)
	{
		// The response is re-serialized to a string for the parser, whose boolean alone picks
		// success or failure.
		if(!activity.settingsStore.parseSetPasswdResult(jsonobject1.toString(), activity.userInfo))
			activity.onSetPasswdFailure();
		else
			activity.onSetPasswdSuccess();
	}
}
