package com.beltador.carcarnet.activity.mine;

import com.android.volley.Response;

/**
 * Success callback for the head upload request. Unlike the JSON listeners, it expects the
 * response as a String.
 */
class SettingMainUploadResponseListener
	implements Response.Listener
{

	final SettingMainActivity activity;

	SettingMainUploadResponseListener(SettingMainActivity settingmainactivity1)
	{
		activity = settingmainactivity1;
	}

	@Override
	public void onResponse(Object obj)
	{
		checkUploadResponse((String)obj);
	}

	public void checkUploadResponse(String s)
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
