/*
 * Keeps a MAC address, device name and device code in static fields shared by every caller in the
 * process. It also starts and stops the follow service, along with a repeat every 10*1000 ms = 10
 * s registered under one action string.
 */
package com.beltador.carcarnet.util;

import android.content.Context;
import android.content.Intent;

import com.beltador.carcarnet.service.WatchFollowService;

public class WatchFollowManager
{
	public static String getMacAddress()
	{
		return macAddress;
	}
	
	public static void startWatchService(Context context)
	{
		Intent i = new Intent();
		i.setClass(context, WatchFollowService.class);
		context.startService(i);

		AlarmScheduler.startRepeatingService(
				context, 10*1000,
				WatchFollowService.class, "beltador.carcarnet.service.WatchFollowService");
	}
	
	public static void setMacAddress(String macAddress)
	{
		WatchFollowManager.macAddress = macAddress;
	}
	
	public static String getDeviceName()
	{
		return deviceName;
	}
	public static void stopWatchService(Context context)
	{
		// Cancels with the same class and action string that startWatchService registers.
		AlarmScheduler.cancelService(
				context, WatchFollowService.class, "beltador.carcarnet.service.WatchFollowService");
	
		Intent i = new Intent();
		i.setClass(context, WatchFollowService.class);
		context.stopService(i);
	}
	
	public static void setDeviceName(String deviceName)
	{
		WatchFollowManager.deviceName = deviceName;
	}
	
	public static String getDeviceCode()
	{
		return deviceCode;
	}
	
	public static void setDeviceCode(String deviceCode)
	{
		WatchFollowManager.deviceCode = deviceCode;
	}


	/**
	 * Until setMacAddress is called, getMacAddress returns this fixed default, while the name and
	 * code start out empty.
	 */
	private static String macAddress = "00:00:5E:00:53:01";
	private static String deviceName = "";
	private static String deviceCode = "";
}
