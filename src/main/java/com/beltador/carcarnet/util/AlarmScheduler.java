/*
 * Schedules and cancels a repeating wake-up alarm that starts a given service with a given action.
 * The alarm first fires five seconds after the call and then every intervalMillis of elapsed real
 * time, counting time spent asleep.
 */
package com.beltador.carcarnet.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class AlarmScheduler {
	public static void startRepeatingService(Context context, long intervalMillis, Class clazz, String notifyAction){
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context,clazz);
		intent.setAction(notifyAction);
		intent.putExtra("uploadnotify", "uploadnotify");
		PendingIntent pending = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5000, intervalMillis, pending);
	}
	
	/**
	 * Builds an intent with the same component and action as startRepeatingService. Extras are
	 * ignored when pending intents are matched, so this finds that alarm and cancels it.
	 */
	public static void cancelService(Context context, Class clazz, String notifyAction){
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, clazz);
		intent.setAction(notifyAction);
		PendingIntent sender = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(sender);
	}
}
