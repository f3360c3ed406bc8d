/*
 * Dialog confirm handler that validates a phone number and sends it, appended to the command name,
 * as one command string with no password or extra parameter.
 */
package com.beltador.carcarnet.base;

import android.content.DialogInterface;
import android.widget.EditText;
import com.beltador.carcarnet.common.MapUtils;

class PhoneCommandClickListener implements DialogInterface.OnClickListener {
	final private EditText phoneInput;
	final private String commandName;
	final VVCmdBaseActivity activity;

	PhoneCommandClickListener(VVCmdBaseActivity owner, EditText phoneInput,
			String commandName) {
		activity = owner;
		this.phoneInput = phoneInput;
		this.commandName = commandName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String phone = phoneInput.getText().toString();
		if (!MapUtils.isPhoneNumber(phone)) {
			activity.showToast("请输入正确的手机号码");
			return;
		}

		// Builds name,phone#; for example, name "N" with phone "12345" gives "N,12345#".
		String cmd = commandName + "," + phone + "#";

		activity.dismissDialog();
		activity.showProgress("正在发送指令");
		activity.sendCommand(cmd, null, null);
	}
}
