package com.beltador.carcarnet.activity.mine;

import android.os.AsyncTask;

import com.beltador.carcarnet.util.FileStorage;
import com.beltador.carcarnet.widget.ToastUtils;

class OtherSettingClearCacheTask extends AsyncTask
{
	final OtherSettingMainActivity activity;

	OtherSettingClearCacheTask(OtherSettingMainActivity othersettingmainactivity1)
	{
		activity = othersettingmainactivity1;
	}

	protected String clearCacheInBackground(Integer aint[])
	{
		FileStorage.createAppDirectories();
		return null;
	}

	/**
	 * Runs on the UI thread after the background step: it shows a toast, closes the progress
	 * dialog, then recounts the size.
	 */
	protected void onCacheCleared(String s)
	{
		ToastUtils.show(activity, "清除缓存成功!");
		activity.dismissProgress();
		activity.loadCacheSize();
	}

	protected Object doInBackground(Object aobj[])
	{
		return clearCacheInBackground((Integer[]) aobj);
	}

	protected void onPostExecute(Object obj)
	{
		onCacheCleared((String) obj);
	}
}
