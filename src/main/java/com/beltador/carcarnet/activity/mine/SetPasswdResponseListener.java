package com.beltador.carcarnet.activity.mine;

import com.android.volley.Response;

import org.json.JSONObject;

class SetPasswdResponseListener implements Response.Listener
{
	final SetPasswdByMessageActivity activity;

	SetPasswdResponseListener(SetPasswdByMessageActivity setpasswdbymessageactivity1)
	{
		activity = setpasswdbymessageactivity1;
	}

	@Override
	public void onResponse(Object obj)
	{
		checkSetPasswdResponse((JSONObject) obj);
	}

	public void checkSetPasswdResponse(JSONObject jsonobject1)
	{
		// The response is re-serialized to a string for the parser, whose boolean alone picks
		// success or failure.
		if(!activity.responseParser.parseUseVerify(jsonobject1.toString(), activity.userInfo))
			activity.onSetFailed();
		else
			activity.onSetSuccess();
	}
}
