/*
 * Success side of the version check: the reply is cast to JSONObject, its text is stored on
 * commandBuilder, then checkUpdate runs.
 */
package com.beltador.carcarnet.activity.mine;

import com.android.volley.Response;

import org.json.JSONObject;

class MainVersionResponseListener implements Response.Listener
{

	final MainActivity activity;

	MainVersionResponseListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response)
	{
		handleVersionResponse((JSONObject) response);
	}

	/**
	 * Parses the version response, then runs checkUpdate. No success flag is checked here.
	 */
	public void handleVersionResponse(JSONObject response)
	{
		// setVersionResponse only stores the string, replacing any earlier reply;
		// getVersionResponse returns it afterwards.
		activity.commandBuilder.setVersionResponse(response.toString());
		activity.checkUpdate();
	}
}
