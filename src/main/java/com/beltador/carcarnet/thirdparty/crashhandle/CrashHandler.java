/*
 * Catches uncaught exceptions from threads that have no handler of their own. For each one it
 * writes a crash report to a text file on external storage, posts that file to the crash-log URL,
 * and then calls ActivityTracker.exitApp. init must run first, because it stores the Context and
 * registers the singleton as the default handler. On a crash, uncaughtException stops the upload
 * service and then calls handleException. handleException starts a toast thread, fills deviceInfo,
 * saves the report and uploads it. crashFileName is the one piece of state passed from the save
 * step to the upload step.
 */
package com.beltador.carcarnet.thirdparty.crashhandle;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.beltador.carcarnet.app.ActivityTracker;
import com.beltador.carcarnet.common.CommandBuilder;
import com.beltador.carcarnet.thirdparty.crashupload.CrashUploader;
import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.util.UploadServiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用程序异常捕获类，可以捕获异常。并且能够将异常偷换位置上传服务器
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    
    /**
     * Set by init and null until then. With a null context the package lookup in collectDeviceInfo
     * throws, and the exception is caught and logged.
     */
    Context context;
    
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares one handler.
     */
    private static CrashHandler instance = new CrashHandler();

    /**
     * Holds the version, customid and Build field entries, written to the report as key=value
     * lines. HashMap order, not insertion order, decides the line order. The map is kept between
     * calls, so a later collection overwrites entries with the same key.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    /**
     * Passes the file name from saveCrashInfo to uploadCrashLog, which may run on another thread.
     */
    private String crashFileName = "";
    
    /**
     * Gives the readable yyyy-MM-dd-HH-mm-ss part of each report file name, which comes before the
     * millisecond count.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    
    /**
     * Fixed when the singleton is built: the external storage root followed by /vv/crashlog/. The
     * trailing slash lets file names be appended directly.
     */
    private String crashDir = Environment.getExternalStorageDirectory()
            + "/vv/crashlog/";

    /**
     * Private, so the static instance is the only one.
     */
    private CrashHandler() {
    }
    
    public static CrashHandler getInstance(){
        return instance;
    }

    /**
     * Returns false only for a null throwable. Otherwise the report is written and, when a file
     * was written, sent before it returns true.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // The toast thread starts before the report work begins and runs alongside it.
        new CrashToastThread(this).start();

        // Must run before saving, because saveCrashInfo writes whatever deviceInfo holds at that
        // moment.
        collectDeviceInfo(context);
        this.crashFileName = saveCrashInfo(ex);
        // 主线程上不能直接进行网络请求
        if(1 == Thread.currentThread().getId())
        {
            // Thread id 1 is treated as the main thread. There the upload goes to a new thread,
            // which gets only the 3-second pause in uncaughtException before exitApp is called.
            new Thread(new CrashUploadTask(this)).start();
        }
        else
        {
            // On any other thread the upload runs inline, so the crashing thread blocks until the
            // POST finishes or fails.
            uploadCrashLog();
        }

        return true;
    }

    /**
     * 保存错误信息到文件中
     * 
     * @param ex
     * @return 返回文件名称,便于将文件传送到服务器
     */
    private String saveCrashInfo(Throwable ex) {

        // Report layout: one key=value line per deviceInfo entry, followed by the stack trace
        // text.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry entry : this.deviceInfo.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // After the main trace, each cause in the chain, down to the root, has its own trace
        // appended.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        // Closing flushes the PrintWriter into the StringWriter before that text is read.
        printWriter.close();
        sb.append(writer.toString());

        String fileName = null;
        try {
            long timestamp = System.currentTimeMillis();
            // The name is app_crash-, then the formatted time, a dash, the epoch milliseconds and
            // .txt. The millisecond count keeps two reports from the same second apart.
            fileName = "app_crash-" + this.dateFormat.format(new Date())
                    + "-" + timestamp + ".txt";

            // 有sdcard的情况下
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                File dir = new File(crashDir);
                if (!dir.exists()) {
                    // If the folder cannot be made, the FileOutputStream below throws and the
                    // catch sets the result to null.
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(crashDir + fileName);
                // getBytes uses the platform default charset.
                fos.write(sb.toString().getBytes());

                fos.close();

            } else {
                // Without mounted external storage no file is written and null is returned, so
                // uploadCrashLog sends nothing.
                fileName = null;
            }

        } catch (Exception ex2) {
            Log.e("CrashHandler", "an error occured while writing file...", ex2);
            fileName = null;
        }

        return fileName;
    }

    /*** 初始化 ***/
    public void init(Context ctx) {
        // Must run before any crash, because the context is needed for the package lookup and for
        // stopping the upload service.
        this.context = ctx;
        // Replaces the process-wide default handler for every thread that has no handler of its
        // own.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * crash logs
     * 
     */
    public void uploadCrashLog() {
        // A fresh uploader for the file that saveCrashInfo wrote last; none was written when null.
        if (this.crashFileName == null)
            return;
        // The path joins crashDir and the name exactly as saveCrashInfo wrote them. The URL comes
        // from CommandBuilder.
        CrashUploader uploader = new CrashUploader();
        uploader.setFileName(this.crashFileName);
        uploader.setFilePath(crashDir + this.crashFileName);
        uploader.setUrl(CommandBuilder.getCrashLogUrl());
        uploader.upload();
    }

    /**
     * 收集设备参数信息
     * 
     * @param ctx
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {

                // A missing versionName is stored as the text null, so its report line still
                // appears.
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                this.deviceInfo.put("versionName", versionName);
                this.deviceInfo.put("versionCode", versionCode);
            }
            // Skipped when the package lookup throws; before the first login the user id is 0.
            this.deviceInfo.put("customid",  String.valueOf(AppPrefs.getInstance().getUserId()));
        } catch (Exception e) {
            Log.e("CrashHandler", "an error occured when collect package info", e);
        }
        // Reads every declared field of Build by reflection; field.get(null) returns a static
        // field's value.
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                // A field whose value is null fails on toString. The catch logs that failure and
                // the loop moves on to the next field.
                this.deviceInfo.put(field.getName(), field.get(null).toString());
                Log.d("CrashHandler", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e("CrashHandler", "an error occured when collect crash info", e);
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The upload service is stopped before the report is built and sent.
        UploadServiceManager.stopUploadService(this.context);
        handleException(ex);
        try {
            // Gives the toast thread and any background upload 3 seconds before exitApp. An
            // interrupt ends the wait early and is only logged.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            Log.e("CrashHandler", "error : ", e);
        }

        ActivityTracker.exitApp();
    }
}
