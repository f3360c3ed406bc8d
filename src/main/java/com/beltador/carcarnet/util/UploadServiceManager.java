/*
 * Starts and stops the position-upload service together with a repeating alarm schedule for it.
 * Both calls use one class and action string, so the cancel matches the registration.
 */
package com.beltador.carcarnet.util;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.beltador.carcarnet.service.UploadPositionService;
import com.beltador.carcarnet.thirdparty.log.AppLogger;

public class UploadServiceManager
{
	
	private static ServiceConnection serviceConnection = new EmptyServiceConnection();
	
	/**
	 * Starts the service at once, then registers a repeat every 10*1000 ms = 10 s under the action
	 * string stopUploadService cancels.
	 */
	public static void startUploadService(Context context)
	{
		Intent i = new Intent();
		i.setClass(context, UploadPositionService.class);
		context.startService(i);

		AlarmScheduler.startRepeatingService(
				context, 10*1000,
				UploadPositionService.class, "beltador.carcarnet.service.UploadPositionService");

		AppLogger.info("vvgps-uploadservicemanager", "startUploadService()!");
	}

	public static void stopUploadService(Context context)
	{
		// Cancels with the same class and action string that startUploadService registers; the
		// running service is then stopped separately.
		AlarmScheduler.cancelService(
				context, UploadPositionService.class, "beltador.carcarnet.service.UploadPositionService");
	
		Intent i = new Intent();
		i.setClass(context, UploadPositionService.class);
		context.stopService(i);
		
		AppLogger.info("vvgps-uploadservicemanager", "stopUploadService()!");
	}

}
