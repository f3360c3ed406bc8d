package com.beltador.carcarnet.activity.mine;

import com.android.volley.Response;

/**
 * Success callback for the settings request. Unlike the JSON listeners, it expects the response as
 * a String.
 */
class SettingMainResponseListener
	implements Response.Listener
{

	final SettingMainActivity activity;

	SettingMainResponseListener(SettingMainActivity settingmainactivity1)
	{
		activity = settingmainactivity1;
	}

	@Override
	public void onResponse(Object obj)
	{
		checkSettingResponse((String)obj);
	}

	public void checkSettingResponse(String s)
	{
		// The parser's boolean alone decides which activity callback runs.
		if(!activity.responseParser.parseUploadHead(s, activity.userInfo, activity.uploadResult))
		{
			activity.onUploadFailed();
			return;
		} else
		{
			activity.onUploadSuccess();
			return;
		}
	}
}
