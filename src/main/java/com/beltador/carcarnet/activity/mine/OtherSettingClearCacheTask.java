/*
 * Deletes the app's directories through FileStorage on a background thread, then on the UI thread
 * shows a success toast, hides the progress indicator and reloads the cache size.
 */
package com.beltador.carcarnet.activity.mine;

import android.os.AsyncTask;

import com.beltador.carcarnet.util.FileStorage;
import com.beltador.carcarnet.widget.ToastUtils;

class OtherSettingClearCacheTask extends AsyncTask
{
	final OtherSettingMainActivity activity;

	OtherSettingClearCacheTask(OtherSettingMainActivity activity)
	{
		this.activity = activity;
	}

	protected String clearCacheInBackground(Integer params[])
	{
		FileStorage.deleteAppDirectories();
		return null;
	}

	protected void onCacheCleared(String result)
	{
		ToastUtils.show(activity, "清除缓存成功!");
		activity.dismissProgress();
		// Reloading recomputes the size so the displayed value reflects the deletion.
		activity.loadCacheSize();
	}

	protected Object doInBackground(Object params[])
	{
		return clearCacheInBackground((Integer[]) params);
	}

	protected void onPostExecute(Object result)
	{
		onCacheCleared((String) result);
	}
}
