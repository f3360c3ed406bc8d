/*
 * Handles the reply to setting a new password by verification code: parseUseVerify reads the JSON
 * text into requestResult, and false calls onSetFailed, shared with SetPasswdErrorListener, while
 * true calls onSetSuccess.
 */
package com.beltador.carcarnet.activity.mine;

import com.android.volley.Response;

import org.json.JSONObject;

class SetPasswdResponseListener implements Response.Listener
{
	final SetPasswdByMessageActivity activity;

	SetPasswdResponseListener(SetPasswdByMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response)
	{
		checkSetPasswdResponse((JSONObject) response);
	}

	public void checkSetPasswdResponse(JSONObject response)
	{
		if(!activity.responseParser.parseUseVerify(response.toString(), activity.requestResult))
			activity.onSetFailed();
		else
			activity.onSetSuccess();
	}
}
