/*
 * Computes the size of the app's cache folders off the main thread and shows it with an M suffix.
 * The background step sums three folders under external storage into the activity's shared
 * cacheSize field, and onPostExecute scales and formats that total on the UI thread, so the field
 * holds the raw sum until the post step runs.
 */
package com.beltador.carcarnet.activity.mine;

import android.os.AsyncTask;
import android.os.Environment;

import com.beltador.carcarnet.util.FileStorage;

import java.io.File;
import java.text.DecimalFormat;

class OtherSettingCacheSizeTask extends AsyncTask
{

	final OtherSettingMainActivity activity;

	OtherSettingCacheSizeTask(OtherSettingMainActivity activity)
	{
		this.activity = activity;
	}

	protected String calculateCacheSize(Integer params[])
	{
		// Reset first so a repeated run does not add to an earlier total.
		activity.cacheSize = 0.0D;
		String headPicPath = (new StringBuilder(String.valueOf(Environment
				.getExternalStorageDirectory()))).append("/vv/headpic/")
				.toString();
		File headPicDir = new File(headPicPath);
		activity.cacheSize = activity.cacheSize + FileStorage.getFolderSize(headPicDir);
		String crashLogPath = (new StringBuilder(String.valueOf(Environment
				.getExternalStorageDirectory()))).append("/vv/crashlog/")
				.toString();
		File crashLogDir = new File(crashLogPath);
		activity.cacheSize = activity.cacheSize + FileStorage.getFolderSize(crashLogDir);
		String logPath = (new StringBuilder(String.valueOf(Environment
				.getExternalStorageDirectory()))).append("/vv/log/").toString();
		File logDir = new File(logPath);
		activity.cacheSize = activity.cacheSize + FileStorage.getFolderSize(logDir);
		return null;
	}

	protected void onCacheSizeCalculated(String result)
	{
		// The sum is divided by 1048576 (1024 × 1024) and formatted with two decimals: 3670016
		// becomes 3.5, shown as "3.50M".
		activity.cacheSize = activity.cacheSize / 1048576D;
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		activity.cacheSizeText.setText((new StringBuilder(String.valueOf(decimalFormat
				.format(activity.cacheSize)))).append("M").toString());
	}

	protected Object doInBackground(Object params[])
	{
		return calculateCacheSize((Integer[]) params);
	}

	protected void onPostExecute(Object result)
	{
		onCacheSizeCalculated((String) result);
	}

}
