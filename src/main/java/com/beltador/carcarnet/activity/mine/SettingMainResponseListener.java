package com.beltador.carcarnet.activity.mine;

import com.android.volley.r;

/**
 * Success callback for the settings request. Unlike the JSON listeners, it expects the response as
 * a String.
 */
class SettingMainResponseListener
	implements r.b
{

	final SettingMainActivity activity;

	SettingMainResponseListener(SettingMainActivity settingmainactivity1)
	{
		activity = settingmainactivity1;
	}

	@Override
	public void a(Object obj)
	{
		checkSettingResponse((String)obj);
	}

	public void checkSettingResponse(String s)
	{
		// The parser's boolean alone decides which activity callback runs.
		if(!activity.settingsStore.parseSettingResult(s, activity.userInfo, activity.app))
		{
			activity.onRequestFailure();
			return;
		} else
		{
			activity.onRequestSuccess();
			return;
		}
	}
}
