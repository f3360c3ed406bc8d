package com.beltador.carcarnet.activity.mine;

import com.android.volley.r;

import org.json.JSONObject;

class MainResponseListener implements r.b
{

	final MainActivity activity;

	MainResponseListener(MainActivity mainactivity1)
	{
		activity = mainactivity1;
	}

	@Override
	public void a(Object obj)
	{
		handleLoginResponse((JSONObject) obj);
	}

	/**
	 * Parses the version response, then runs checkUpdate. No success flag is checked here.
	 */
	public void handleLoginResponse(JSONObject jsonobject1)
	{
		activity.requestHelper.parseVersionResult(jsonobject1.toString());
		activity.checkUpdate();
	}
}
