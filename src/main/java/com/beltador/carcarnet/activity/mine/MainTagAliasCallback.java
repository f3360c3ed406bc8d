package com.beltador.carcarnet.activity.mine;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class MainTagAliasCallback implements TagAliasCallback
{

	final MainActivity activity;

	MainTagAliasCallback(MainActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Code 0 finishes registration. Code 6002 (a timeout) registers again; any other code is an
	 * error that a retry would repeat, so it stops.
	 */
	public void gotResult(int code, String alias, Set tags)
	{
		switch (code)
		{
		case 0:
			activity.onJPushRegistered();
			return;

		case 6002: 
			break;

		default:
			return;
		}
		activity.registerJPush();
	}
}
