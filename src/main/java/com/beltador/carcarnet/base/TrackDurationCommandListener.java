/*
 * Dialog confirm handler that accepts a duration in minutes. Values under 30 are rejected with a
 * toast; otherwise the entered text is sent appended to the command name.
 */
package com.beltador.carcarnet.base;

import android.content.DialogInterface;
import android.widget.EditText;

class TrackDurationCommandListener implements DialogInterface.OnClickListener {
	final private EditText durationInput;
	final VVCmdBaseActivity activity;
	final private String commandName;

	TrackDurationCommandListener(VVCmdBaseActivity owner,
			EditText durationInput, String commandName) {
		activity = owner;
		this.durationInput = durationInput;
		this.commandName = commandName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String duration = durationInput.getText().toString();
		int minutes;
		try {
			minutes = Integer.valueOf(duration);
		} catch (NumberFormatException e) {
			// empty or non-numeric input counts as too short
			minutes = 0;
		}
		// 30 itself passes, while 29 or less is rejected, including negative numbers.
		if (minutes < 30) {
			activity.showToast("追车时长必须大于30分钟");
			return;
		}

		// The raw text is sent rather than the parsed number, so "045" goes out as "N,045#".
		String cmd = commandName + "," + duration + "#";

		activity.dismissDialog();
		activity.showProgress("正在发送指令");

		activity.sendCommand(cmd, null, null);
	}
}
