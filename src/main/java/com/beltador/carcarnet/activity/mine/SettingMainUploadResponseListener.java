/*
 * Reads the head upload reply: onResponse casts it to String, and checkUploadResponse has the
 * activity's parser fill requestResult and uploadResult before onUploadSuccess or onUploadFailed
 * runs.
 */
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

	SettingMainUploadResponseListener(SettingMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response)
	{
		// A JSONObject or any other non-String reply throws ClassCastException here, before either
		// callback runs.
		checkUploadResponse((String)response);
	}

	public void checkUploadResponse(String response)
	{
		// The parser's boolean alone decides which activity callback runs.
		if(!activity.responseParser.parseUploadHead(response, activity.requestResult, activity.uploadResult))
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
