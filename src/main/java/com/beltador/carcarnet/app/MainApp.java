/*
 * Application object that, at start, hands itself to the preference and local-data singletons,
 * installs the crash handler and records the package version name. It also owns one map manager,
 * built on first request and destroyed on terminate; push setup runs only when initPush is called.
 */
package com.beltador.carcarnet.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.beltador.carcarnet.thirdparty.crashhandle.CrashHandler;
import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.util.LocalDataManager;

public class MainApp extends Application {

	private static BMapManager mapManager;

	/**
	 * Created and initialised on the first call; later calls return the same static instance to
	 * every activity.
	 */
	public BMapManager getMapManager() {
		if (mapManager == null) {
			mapManager = new BMapManager(this);
			mapManager.init(null);
		}
		return mapManager;
	}

	public void initPush() {
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LocalDataManager.getInstance().setApp(this);
		AppPrefs.getInstance().setApp(this);
		AppPrefs.getInstance().stopWatchFollow();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		
		// A missing package stores an empty version name instead of failing startup.
		try {
			PackageInfo info = this.getPackageManager().getPackageInfo("com.beltador.carcarnet", 164);
			AppPrefs.getInstance().setVersionName(info.versionName);
			
		} catch (PackageManager.NameNotFoundException e) {
			AppPrefs.getInstance().setVersionName("");
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (mapManager != null) {
			mapManager.destroy();
		}
	}

}
