/*
 * Dialog confirm handler that sends the command name with the wheel's selected time, colons
 * removed, after clearing the old result and showing progress.
 */
package com.beltador.carcarnet.base;

import android.content.DialogInterface;
import com.beltador.carcarnet.thirdparty.timesetwidget.TimePickerWheel;

class TimeSetCommandListener implements DialogInterface.OnClickListener {
	final VVCmdBaseActivity activity;
	private final TimePickerWheel timeWidget;
	private final String commandName;

	TimeSetCommandListener(VVCmdBaseActivity owner, TimePickerWheel timeWheel,
			String commandName) {
		activity = owner;
		this.timeWidget = timeWheel;
		this.commandName = commandName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog();
		activity.showCmdResult("");

		activity.showProgress("正在发送指令");

		String time = timeWidget.getTime();
		// Only the first two colon-separated parts are kept, so "08:30" becomes "0830" and the
		// command is "N,0830#". The time must contain a colon.
		String[] parts = time.split(":");
		time = parts[0] + parts[1];
		String cmd = commandName + "," + time + "#";

		activity.sendCommand(cmd, null, null);
	}
}
