/*
 * On a background thread, initializes push through the app object, resumes JPush for the
 * application context and sets the JPush alias; the task returns no result.
 */
package com.beltador.carcarnet.activity.mine;

import android.os.AsyncTask;

import cn.jpush.android.api.JPushInterface;

class MainPushResumeTask extends AsyncTask
{

	final MainActivity activity;

	MainPushResumeTask(MainActivity activity)
	{
		this.activity = activity;
	}

	protected String resumePushInBackground(Integer params[])
	{
		activity.app.initPush();
		JPushInterface.resumePush(activity.getApplicationContext());
		activity.setJPushAlias();
		return null;
	}

	protected Object doInBackground(Object params[])
	{
		return resumePushInBackground((Integer[]) params);
	}
}
