/*
 * Keeps trying to hold a Bluetooth LE GATT connection to a followed watch. onCreate starts a 2 s
 * Timer only when the device supports BLE, an adapter exists and the watch-follow setting is on.
 * Each tick connects to the MAC address from WatchFollowManager and reuses the BluetoothGatt made
 * by the first attempt. showOutOfRangeNotification posts an alert that opens the watch edit screen
 * with the device name and code. onDestroy stops the timer, then disconnects and closes the
 * connection.
 */
package com.beltador.carcarnet.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.beltador.carcarnet.activity.discovery.WatchBlueToothEditActivity;
import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.util.WatchFollowManager;

import java.util.Timer;
import java.util.TimerTask;

public class WatchFollowService extends Service
{

	private BluetoothManager bluetoothManager = null;
	private BluetoothAdapter bluetoothAdapter = null;
	/**
	 * Created once by connectGatt with a GattCallback for this service; later ticks call connect
	 * on it again rather than opening a new one.
	 */
	private BluetoothGatt gatt = null;

	private Timer timer = null;
	private ConnectionCheckTask timerTask = null;

	private class ConnectionCheckTask extends TimerTask
	{

		@Override
		public void run()
		{
			connectWatch();
		}
	}

	private void startTimer()
	{
		if (timer == null)
		{
			timer = new Timer();
			timerTask = new ConnectionCheckTask();
			// First tick after 2 s, then every 2 s on the Timer's own thread.
			timer.schedule(timerTask, 2000, 2000);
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

	/**
	 * Returns false without BLE support or without an adapter; on true, bluetoothAdapter is set
	 * and connectWatch can use it.
	 */
	private boolean initBluetooth()
	{
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
		{
			return false;
		}

		if (bluetoothManager == null)
		{
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		}

		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null)
		{
			return false;
		}

		bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		return true;
	}

	private void connectWatch()
	{
		// Nothing is done while Bluetooth is off or no watch MAC address is stored.
		if (!bluetoothAdapter.isEnabled() || bluetoothAdapter == null || WatchFollowManager.getMacAddress() == null)
		{
			return;
		}

		if (gatt != null)
		{
			gatt.connect();
		}
		else
		{
			gatt = bluetoothAdapter.getRemoteDevice(WatchFollowManager.getMacAddress()).connectGatt(this, false,
					new GattCallback(this));
		}
	}

	private void disconnectWatch()
	{
		if (bluetoothAdapter == null || gatt == null)
		{
			return;
		}

		gatt.disconnect();
		gatt.close();
	}

	final void showOutOfRangeNotification()
	{
		NotificationManager notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification();

		notification.icon = android.R.drawable.stat_notify_chat;

		CharSequence tickerText = "Test Notification";
		long when = System.currentTimeMillis();

		// The fixed ID 1 makes each call replace the previous out-of-range notification rather
		// than add another.
		final int NOTIFY_ID = 1;

		notification.icon = android.R.drawable.stat_notify_chat;

		notification.tickerText = tickerText;
		notification.when = when;

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		Intent notificationIntent = new Intent(this,WatchBlueToothEditActivity.class);
		notificationIntent.putExtra("deviceid", WatchFollowManager.getDeviceName());
		notificationIntent.putExtra("imei", WatchFollowManager.getDeviceCode());
		
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		notification.setLatestEventInfo(this, "蓝牙随行","手表超出范围啦!!!", contentIntent);

		notificationManager.notify(NOTIFY_ID, notification);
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

		if (initBluetooth() && AppPrefs.getInstance().isWatchFollow())
		{
			startTimer();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// No per-command handling; the timer is started only in onCreate.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		stopTimer();
		disconnectWatch();
		super.onDestroy();
	}
}
