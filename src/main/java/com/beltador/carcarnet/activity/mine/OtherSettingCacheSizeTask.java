package com.beltador.carcarnet.activity.mine;

import android.os.AsyncTask;
import android.os.Environment;

import com.beltador.carcarnet.util.FileStorage;

import java.io.File;
import java.text.DecimalFormat;

class OtherSettingCacheSizeTask extends AsyncTask
{

	final OtherSettingMainActivity activity;

	OtherSettingCacheSizeTask(OtherSettingMainActivity othersettingmainactivity1)
	{
		activity = othersettingmainactivity1;
	}

	/**
	 * Runs off the UI thread and always returns null. The byte total lives in activity.cacheSize.
	 */
	protected String calculateCacheSize(Integer aint[])
	{
		// Reset first so a repeated run does not add onto the previous total.
		activity.cacheSize = 0.0D;
		String s = (new StringBuilder(String.valueOf(Environment
				.getExternalStorageDirectory()))).append("/vv/headpic/")
				.toString();
		File file = new File(s);
		activity.cacheSize = activity.cacheSize + FileStorage.getFolderSize(file);
		String s1 = (new StringBuilder(String.valueOf(Environment
				.getExternalStorageDirectory()))).append("/vv/crashlog/")
				.toString();
		File file1 = new File(s1);
		activity.cacheSize = activity.cacheSize + FileStorage.getFolderSize(file1);
		String s2 = (new StringBuilder(String.valueOf(Environment
				.getExternalStorageDirectory()))).append("/vv/log/").toString();
		File file2 = new File(s2);
		activity.cacheSize = activity.cacheSize + FileStorage.getFolderSize(file2);
		return null;
	}

	protected void onCacheSizeCalculated(String s)
	{
		// The byte total is divided by 1048576 (2^20) and shown with two decimals. For example,
		// 3145728 bytes shows as "3.00M".
		activity.cacheSize = activity.cacheSize / 1048576D;
		DecimalFormat decimalformat = new DecimalFormat("0.00");
		activity.cacheSizeText.setText((new StringBuilder(String.valueOf(decimalformat
				.format(activity.cacheSize)))).append("M").toString());
	}

	protected Object doInBackground(Object aobj[])
	{
		return calculateCacheSize((Integer[]) aobj);
	}

	protected void onPostExecute(Object obj)
	{
		onCacheSizeCalculated((String) obj);
	}

}
