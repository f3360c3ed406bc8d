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
	 * Code 0 finishes registration. Any other code, 6002 included, falls through and registers
	 * again.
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
		}
		activity.registerJPush();
	}
}
