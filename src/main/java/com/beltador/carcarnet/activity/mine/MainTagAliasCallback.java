package com.beltador.carcarnet.activity.mine;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class MainTagAliasCallback implements TagAliasCallback
{

	final MainActivity activity;

	MainTagAliasCallback(MainActivity mainactivity1)
	{
		activity = mainactivity1;
	}

	/**
	 * Code 0 finishes registration. Code 6002 (a timeout) registers again; any other code is an
	 * error that a retry would repeat, so it stops.
	 */
	public void gotResult(int i, String s, Set set)
	{
		switch (i)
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
