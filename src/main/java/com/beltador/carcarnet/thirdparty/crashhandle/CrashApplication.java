/*
 * Installs CrashHandler as the process-wide uncaught-exception handler when the application
 * starts, before other code runs.
 */
package com.beltador.carcarnet.thirdparty.crashhandle;

import android.app.Application;

/**
 * 异常捕获程序入口
 *
 */
public class CrashApplication extends Application{

   @Override
   public void onCreate() {
      super.onCreate();
      CrashHandler.getInstance().init(getApplicationContext());
   }

   
}
