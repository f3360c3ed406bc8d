/*
 * Hands the reply, of any type, to MainActivity.connectRongCloud via toString(), with no parsing
 * or success check.
 */
package com.beltador.carcarnet.activity.mine;

import com.android.volley.Response;

class MainRcTokenResponseListener implements Response.Listener
{

	final MainActivity activity;

	MainRcTokenResponseListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response)
	{
		activity.connectRongCloud(response.toString());
	}
}
