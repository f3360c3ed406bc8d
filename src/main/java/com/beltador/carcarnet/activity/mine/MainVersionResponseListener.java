package com.beltador.carcarnet.activity.mine;

import com.android.volley.Response;

import org.json.JSONObject;

class MainVersionResponseListener implements Response.Listener
{

	final MainActivity activity;

	MainVersionResponseListener(MainActivity mainactivity1)
	{
		activity = mainactivity1;
	}

	@Override
	public void onResponse(Object obj)
	{
		handleVersionResponse((JSONObject) obj);
	}

	/**
	 * Parses the version response, then runs checkUpdate. No success flag is checked here.
	 */
	public void handleVersionResponse(JSONObject jsonobject1)
	{
		activity.commandBuilder.parseVersionResult(jsonobject1.toString());
		activity.checkUpdate();
	}
}
