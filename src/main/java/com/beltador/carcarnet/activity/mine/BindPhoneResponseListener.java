/*
 * Success side of the bind-phone request: onResponse casts the untyped reply and hands it to
 * checkBindResponse, which calls onBindSuccess or onBindFailure on BindPhoneActivity.
 */
package com.beltador.carcarnet.activity.mine;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Success callback for the bind-phone request. The response must be a JSONObject, or the cast
 * throws.
 */
class BindPhoneResponseListener implements Response.Listener
{
	/**
	 * The parser writes into this activity's requestResult before either callback runs.
	 */
	final BindPhoneActivity activity;

	BindPhoneResponseListener(BindPhoneActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response)
	{
		checkBindResponse((JSONObject) response);
	}

	public void checkBindResponse(JSONObject response)
	{
		// The response is turned back into a string for the parser, and its boolean alone picks
		// the callback.
		if (!activity.responseParser.parseBindTelephone(response.toString(),
				activity.requestResult))
			activity.onBindFailure();
		else
			activity.onBindSuccess();
	}

}
