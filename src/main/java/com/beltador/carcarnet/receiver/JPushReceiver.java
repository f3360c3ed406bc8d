/*
 * Reacts to JPush broadcasts, ignoring received messages and notifications and acting only when a
 * notification is opened. The extra text is parsed into a PushExtra and logged, and a parsed type
 * of 1 launches the alarm info screen.
 */
package com.beltador.carcarnet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.beltador.carcarnet.common.ResponseParser;
import com.beltador.carcarnet.data.PushExtra;

public class JPushReceiver extends BroadcastReceiver {

	private ResponseParser parser = new ResponseParser();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			String extra = intent.getExtras().getString(
					JPushInterface.EXTRA_EXTRA);
			PushExtra info = parser.parsePushInfo(extra);

			Log.i("vvgps", "push extra value is " + extra);

			if (info != null && 1 == info.type) {
				Intent detailIntent = new Intent();
				detailIntent.setAction(Intent.ACTION_MAIN);
				detailIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's Context is not an
				// Activity, and starting an activity from such a context requires it.
				detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				detailIntent.setClassName("com.beltador.carcarnet",
						"com.beltador.carcarnet.lanbingnew.BeltadorAlarmInfoActivity");

				context.startActivity(detailIntent);
			}

		}
	}
}
