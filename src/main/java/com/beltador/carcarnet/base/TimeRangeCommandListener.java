/*
 * Dialog confirm handler that clears the shown result, shows progress and sends the command name,
 * the wheel's time and a fixed extra parameter, joined by commas and ended by '#'.
 */
package com.beltador.carcarnet.base;

import android.content.DialogInterface;
import com.beltador.carcarnet.thirdparty.timesetwidget.TimePickerWheel;

class TimeRangeCommandListener implements DialogInterface.OnClickListener {
	final VVCmdBaseActivity activity;
	private final TimePickerWheel timeWidget;
	private final String commandName;
	private final String extraParam;

	TimeRangeCommandListener(VVCmdBaseActivity owner, TimePickerWheel timeWheel,
			String commandName, String extraParam) {
		this.activity = owner;
		this.timeWidget = timeWheel;
		this.commandName = commandName;
		this.extraParam = extraParam;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog();
		activity.showCmdResult("");

		activity.showProgress("正在发送指令");

		String time = timeWidget.getTime();
		// If getTime returns "08:30" and extraParam is "1", the string is "N,08:30,1#".
		String cmd = commandName + "," + time + "," + extraParam + "#";

		activity.sendCommand(cmd, null, null);
	}
}
