/*
 * Keeps the device's position reported in the background. Two sources feed the shared
 * LocationHelper uploader: platform GPS through GpsLocationListener, and a Baidu LocationClient
 * with its own GPS off. Two Timers share one lock. One queues a position upload (4102) at most
 * every 10 s, and the other keeps the Baidu client alive and queues a timed upload (4103) at most
 * every 60 s. Queued messages run on a HandlerThread that calls uploader.sendRequest, off the
 * timer threads. onCreate builds the uploader, thread, initial upload (4101), location sources and
 * timers in that order, and onDestroy tears them down.
 */
package com.beltador.carcarnet.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.beltador.carcarnet.common.MapUtils;
import com.beltador.carcarnet.location.LocationHelper;
import com.beltador.carcarnet.thirdparty.log.AppLogger;
import com.beltador.carcarnet.util.AppPrefs;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class UploadPositionService extends Service
{

	private BaiduLocationListener baiduListener = null;
	private LocationClient locationClient = null;
	/**
	 * Set to LocationHelper.getInstance() in onCreate; package-visible so the GPS listener classes
	 * can read and update it.
	 */
	LocationHelper uploader = null;

	private HandlerThread handlerThread = null;

	private UploadHandler uploadHandler = null;

	private Timer positionTimer = null; // 点位定时器
	private Timer checkTimer = null;
	private LockUploadTask positionTask = null;
	private LockCheckTask checkTask = null;

	/**
	 * Non-null only while GPS updates are registered, so startGps and stopGps use it as their
	 * on/off test.
	 */
	LocationManager locationManager = null;

	/**
	 * Set true by applyLocation and false on provider or status loss; copied into the uploader
	 * whenever a new location is stored.
	 */
	boolean gpsFixed = false;

	/**
	 * Both hold SystemClock.elapsedRealtime values, so wall-clock changes do not affect the 60 s
	 * and 10 s throttles; starting at 0 lets the first check pass.
	 */
	private long lastUploadTime = 0;
	private long lastPositionTime = 0;

	private long lastBaiduRestartTime = 0;

	/**
	 * Both timer tasks lock on the same String passed in by startTimers, so their bodies never run
	 * at the same time.
	 */
	private class LockUploadTask extends TimerTask
	{
		private String lockObject;

		public LockUploadTask(String obj)
		{
			lockObject = obj;
		}

		@Override
		public void run()
		{
			synchronized (lockObject)
			{
				uploadPosition();
			}
		}
	}

	private class LockCheckTask extends TimerTask
	{
		private String lockObject;

		public LockCheckTask(String obj)
		{
			lockObject = obj;
		}

		@Override
		public void run()
		{
			synchronized (lockObject)
			{
				checkBaiduLocation();
				sendTimedUpload();
			}
		}
	}

	private class BaiduLocationListener implements BDLocationListener
	{

		@Override
		public void onReceiveLocation(BDLocation location)
		{
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

			// Invalid coordinates are dropped before rounding. A store happens only when the
			// rounded pair differs from the last Baidu coordinates.
			if (MapUtils.isBothAboveMin(longitude, latitude))
			{
				DecimalFormat df = new DecimalFormat("######0.000000", DecimalFormatSymbols.getInstance(Locale.US));
				latitude = Double.valueOf(df.format(latitude));
				longitude = Double.valueOf(df.format(longitude));

				if (latitude != uploader.getBaiduLatitude()
						|| longitude != uploader.getBaiduLongitude())
				{
					uploader.setBaiduLocation(latitude, longitude,
							(int) location.getSpeed(), 0);
					uploader.setGpsFixed(gpsFixed);
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation)
		{

		}
	}

	/**
	 * Does nothing until startUploadThread has created the handler.
	 */
	private void sendUploadMessage(int type)
	{
		if (uploadHandler != null)
		{
			uploadHandler.sendEmptyMessage(type);
		}
	}

	class UploadHandler extends Handler
	{

		public UploadHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{

			// Messages 4101, 4102 and 4103 send request types 1, 2 and 3. Exceptions are caught and
			// logged so a failed request doesn't escape handleMessage. removeMessages then drops queued
			// duplicates of that type, so a backlog collapses into the request just sent.
			switch (msg.what)
			{

				case 4101:
					try
					{
						uploader.sendRequest((byte) 1);
					}
					catch (Exception e)
					{
						StackTraceElement[] stacks = e.getStackTrace();
						StringBuilder strBuild = new StringBuilder();
						for (StackTraceElement s : stacks)
						{
							strBuild.append(s.toString());
							strBuild.append("\n");
						}
						AppLogger.error("vvgps", "position upload fail," + e + "\n" + strBuild);
					}

					uploadHandler.removeMessages(4101);
					break;

				case 4102:
					try
					{
						uploader.sendRequest((byte) 2);
					}
					catch (Exception e)
					{
						StackTraceElement[] stacks = e.getStackTrace();
						StringBuilder strBuild = new StringBuilder();
						for (StackTraceElement s : stacks)
						{
							strBuild.append(s.toString());
							strBuild.append("\n");
						}
						AppLogger.error("vvgps", "position upload fail," + e + "\n" + strBuild);
					}

					uploadHandler.removeMessages(4102);
					break;

				case 4103:
					try
					{
						uploader.sendRequest((byte) 3);
					}
					catch (Exception e)
					{
						StackTraceElement[] stacks = e.getStackTrace();
						StringBuilder strBuild = new StringBuilder();
						for (StackTraceElement s : stacks)
						{
							strBuild.append(s.toString());
							strBuild.append("\n");
						}
						AppLogger.error("vvgps", "position upload fail," + e + "\n" + strBuild);
					}

					uploadHandler.removeMessages(4103);
					break;
			}
		}
	}

	/**
	 * GpsLocationListener passes null when the provider is disabled; then only gpsFixed is cleared
	 * and no coordinates go to the uploader.
	 */
	void applyLocation(Location location)
	{
		if (location != null)
		{
			gpsFixed = true;
			uploader
					.setGpsLocation(location.getLatitude(), location
							.getLongitude(),
							(int) location.getSpeed(),
							(int) location.getBearing());
		}
		else
		{
			gpsFixed = false;
		}
	}

	private void initBaiduLocation()
	{
		AppLogger.log("vvgps-baiduloc", "initBaiduLocationListener");
		baiduListener = new BaiduLocationListener();
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(baiduListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		option.setCoorType("bd09ll");
		option.setScanSpan(10000);
		option.setPriority(2);
		locationClient.setLocOption(option);

		locationClient.start();
	}

	private void stopBaiduLocation()
	{
		if (locationClient != null)
		{
			if (locationClient.isStarted())
			{
				locationClient.stop();

				AppLogger.log("vvgps-baiduloc", "stopBaiduLocationListen");
			}
			locationClient = null;
		}
	}

	/**
	 * The check task runs this every 2 s. It builds a client when none exists and restarts a
	 * stopped one. After 60 minutes of running it stops the client and nulls it, so the next tick,
	 * 2 s later, builds a fresh one.
	 */
	private void checkBaiduLocation()
	{
		if (locationClient == null)
		{
			initBaiduLocation();
		}
		else
		{
			if (!locationClient.isStarted())
			{
				locationClient.start();
				AppLogger.log("vvgps-baiduloc", "baidu location is stop ,restart!");
			}
			else
			{
				long current = SystemClock.elapsedRealtime();
				if (current - lastBaiduRestartTime >= 60 * 60 *1000)
				{
					// 1个小时重置一次
					stopBaiduLocation();

					AppLogger.log("vvgps-baiduloc", "baidu location run over 1 hour , stop it!");

					lastBaiduRestartTime = SystemClock.elapsedRealtime();
				}
			}
		}
	}

	private void requestInitialUpload()
	{
		sendUploadMessage(4101);
	}

	private void releaseUploader()
	{
		uploader.stopTracking();
	}

	/**
	 * The handler is bound to the new thread's Looper, so handleMessage runs there. This must come
	 * before requestInitialUpload, or sendUploadMessage would drop its message.
	 */
	private void startUploadThread()
	{
		handlerThread = new HandlerThread("sub_thread");
		handlerThread.start();
		uploadHandler = new UploadHandler(handlerThread.getLooper());
	}

	private void stopUploadThread()
	{
		if (handlerThread != null)
		{
			// Quitting the looper discards any upload messages still queued.
			handlerThread.getLooper().quit();
			handlerThread = null;
		}
	}

	public void startTimers()
	{
		final String lock = new String("lock");

		if (positionTimer == null)
		{
			positionTimer = new Timer();
			positionTask = new LockUploadTask(lock);
			// The position task starts after 5 s and the check task after 10 s, each repeating
			// every 2 s.
			positionTimer.schedule(positionTask, 5000, 2000);
		}

		if (checkTimer == null)
		{
			checkTimer = new Timer();
			checkTask = new LockCheckTask(lock);
			checkTimer.schedule(checkTask, 10000, 2000);
		}
	}

	public void stopTimers()
	{
		if (positionTimer != null)
		{
			positionTimer.cancel();
			positionTimer = null;
			positionTask = null;
		}

		if (checkTimer != null)
		{
			checkTimer.cancel();
			checkTimer = null;
			checkTask = null;
		}
	}

	public void startUploader()
	{
		uploader.setUserId(AppPrefs.getInstance().getUserId());
		uploader.startTracking();
	}

	/**
	 * Skipped while the hidden setting is 1. With 2 s ticks the 60 000 ms throttle sends 4103
	 * about every 30th tick; a send at 0 ms means the next comes at 60 000 ms or later.
	 */
	public void sendTimedUpload()
	{
		if (1 != AppPrefs.getInstance().getHidden())
		{
			long current = SystemClock.elapsedRealtime();
			if (current - lastUploadTime >= 60000)
			{
				sendUploadMessage(4103);
				lastUploadTime = SystemClock.elapsedRealtime();
			}
		}
	}

	/**
	 * Needs the hidden setting not to be 1 and a valid uploader position. At most every 10 s it
	 * then saves the position to AppPrefs and queues 4102.
	 */
	public void uploadPosition()
	{
		if (1 != AppPrefs.getInstance().getHidden()
				&& MapUtils.isBothAboveMin(uploader.getLongitude(), uploader
						.getLatitude()))
		{
			long current = SystemClock.elapsedRealtime();
			if (current - lastPositionTime >= 10000)
			{
				AppPrefs.getInstance().saveLocation(uploader.getLongitude(),
						uploader.getLatitude());
				lastPositionTime = SystemClock.elapsedRealtime();
				sendUploadMessage(4102);
			}

		}
	}

	private GnssStatus.Callback gpsStatusListener = new GpsStatusListener(this);

	private LocationListener gpsListener = new GpsLocationListener(this);

	public void startGps()
	{
		if (locationManager == null)
		{
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			locationManager.registerGnssStatusCallback(gpsStatusListener);
			// Requests updates at least 10 000 ms and 5 m apart, delivered to GpsLocationListener.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					10000, 5.0f, gpsListener);
		}

	}

	public void stopGps()
	{
		if (locationManager != null)
		{
			locationManager.removeUpdates(gpsListener);
			locationManager.unregisterGnssStatusCallback(gpsStatusListener);
			locationManager = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		AppLogger.log("vvgps-baiduloc", "定位线程启动 - UploadPositionService.onCreate()!");
		uploader = LocationHelper.getInstance();

		startUploader();

		startUploadThread();

		// Queued as soon as the handler exists, before the location sources and timers start.
		requestInitialUpload();

		initBaiduLocation();

		startGps();

		startTimers();

		lastBaiduRestartTime = SystemClock.elapsedRealtime(); 
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent == null)
		{
			return super.onStartCommand(intent, flags, startId);
		}

		// An uploadnotify extra runs both upload checks now; their throttles still apply, so a
		// call within 60 s or 10 s of the last send queues nothing.
		if (intent.hasExtra("uploadnotify"))
		{
			intent.removeExtra("uploadnotify");

			sendTimedUpload();

			uploadPosition();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		AppLogger.log("vvgps-baiduloc", "定位线程结束 - UploadPositionService.onDestroy()!");

		stopTimers();

		stopGps();

		stopBaiduLocation();

		releaseUploader();

		// The handler thread stops last, after the timers and location sources that could queue
		// messages are shut down.
		stopUploadThread();
	}

}
