package com.beltador.carcarnet.activity.mine;

import com.android.volley.Response;

class MainRcTokenResponseListener implements Response.Listener
{

	final MainActivity activity;

	MainRcTokenResponseListener(MainActivity mainactivity1)
	{
		activity = mainactivity1;
	}

	@Override
	public void onResponse(Object obj)
	{
		activity.connectRongCloud(obj.toString());
	}
}
