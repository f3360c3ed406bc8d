package com.beltador.carcarnet.activity.mine;

import com.android.volley.Response;

import org.json.JSONObject;

class MainResponseListener implements Response.Listener
{

	final MainActivity activity;

	MainResponseListener(MainActivity mainactivity1)
	{
		activity = mainactivity1;
	}

	@Override
	public void onResponse(Object obj)
	{
		handleLoginResponse((JSONObject) obj);
	}

	/**
	 * Parses the version response, then runs checkUpdate. No success flag is checked here.
	 */
	public void handleLoginResponse(JSONObject jsonobject1)
	{
		activity.commandBuilder.parseVersionResult(jsonobject1.toString());
		activity.checkUpdate();
	}
}
