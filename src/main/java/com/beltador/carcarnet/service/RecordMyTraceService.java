/*
 * Records the user's own track while running. A Baidu LocationClient with GPS on overwrites a
 * shared currentPoint about every 10 s, and a one-second Timer task reads it. Each tick bumps
 * TrackRecorder's counter and broadcasts a time change. When currentPoint is valid and more than
 * 10 s have passed since the last record, the tick stores a copy, adds the distance from the
 * previous point and broadcasts a position change. Intent extras start, pause, resume or stop
 * recording. Pause and stop both halt the timer and the client, and stop also ends the service.
 */
package com.beltador.carcarnet.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.beltador.carcarnet.common.MapUtils;
import com.beltador.carcarnet.data.TrackPoint;
import com.beltador.carcarnet.util.TrackRecorder;

import java.util.Timer;
import java.util.TimerTask;

public class RecordMyTraceService extends Service
{

	private TraceLocationListener locationListener = null;
	private LocationClient locationClient = null;

	private Timer timer = null;
	private TracePointTimerTask timerTask = null;

	/**
	 * Written by the location callback and read on the timer thread; the tick stores a copy, so
	 * later updates do not alter a recorded point.
	 */
	private TrackPoint currentPoint = new TrackPoint();
	/**
	 * Held in seconds like currentPoint.time; starting at 0 lets the first valid tick record at
	 * once.
	 */
	private long lastRecordTime = 0;

	private class TraceLocationListener implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{

			if (MapUtils.isBothAboveMin(location.getLongitude(), location.getLatitude()))
			{

				currentPoint.time = System.currentTimeMillis() / 1000;
				currentPoint.latitude = location.getLatitude();
				currentPoint.longitude = location.getLongitude();
				currentPoint.speed = (int) location.getSpeed();
				currentPoint.direction = (int) location.getDerect();
				currentPoint.satellites = 2;
			}
		}

		@Override
		public void onReceivePoi(BDLocation location)
		{

		}

	};

	private void startLocation()
	{
		if (locationListener == null)
			locationListener = new TraceLocationListener();

		if (locationClient == null)
		{
			locationClient = new LocationClient(getApplicationContext());
			locationClient.registerLocationListener(locationListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setScanSpan(10000);
			option.setPriority(1);
			locationClient.setLocOption(option);
		}

		// Guarded so repeated start or resume commands leave a running client alone.
		if (!locationClient.isStarted())
			locationClient.start();
	}

	private void stopLocation()
	{
		if (locationClient != null && locationClient.isStarted())
		{
			locationClient.stop();
		}
	}

	private void startTimer()
	{
		if (timer == null)
		{
			timer = new Timer();
			timerTask = new TracePointTimerTask();
			// First tick after 1 ms, then every 1000 ms on the Timer's own thread.
			timer.schedule(timerTask, 1, 1000);
		}
	}

	private void stopTimer()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
			timerTask = null;
		}
	}

	private class TracePointTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			TrackRecorder.addCount(1);

			Intent intent = new Intent("beltador.carcarnet.drawtracereceiver.timechange");
			sendBroadcast(intent);

			if (MapUtils.isBothAboveMin(currentPoint.latitude, currentPoint.longitude))
			{
				long t = System.currentTimeMillis() / 1000;

				// The check is strictly greater, so with one-second ticks a last record at 100
				// means the next at 111 or later.
				if (t - lastRecordTime > 10)
				{
					TrackRecorder.addPosition(new TrackPoint(currentPoint));
					// A distance needs two points, so the first recorded point adds none; after
					// that each record adds the leg from the point before it.
					if (TrackRecorder.getPositionCount() > 1)
					{
						TrackPoint pt1 = TrackRecorder.getPosition(TrackRecorder.getPositionCount() - 1);
						TrackPoint pt2 = TrackRecorder.getPosition(TrackRecorder.getPositionCount() - 2);

						TrackRecorder.addDistance(MapUtils.calcDistance(pt2.latitude, pt2.longitude, pt1.latitude, pt1.longitude));
					}

					intent = new Intent("beltador.carcarnet.drawtracereceiver.positionchange");
					sendBroadcast(intent);

					lastRecordTime = t;
				}
			}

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

		startLocation();

		startTimer();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent == null)
		{
			return super.onStartCommand(intent, flags, startId);
		}

		if (intent.hasExtra("startrecordtrace"))
		{
			intent.removeExtra("startrecordtrace");

			startLocation();

			startTimer();
		}

		if (intent.hasExtra("pauserecordtrace"))
		{
			intent.removeExtra("pauserecordtrace");

			stopTimer();

			stopLocation();
		}

		if (intent.hasExtra("resumerecordtrace"))
		{
			intent.removeExtra("resumerecordtrace");

			startLocation();

			startTimer();
		}

		if (intent.hasExtra("stoprecordtrace"))
		{
			intent.removeExtra("stoprecordtrace");

			stopTimer();

			stopLocation();

			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		stopTimer();
		stopLocation();

		super.onDestroy();
	}
}
