/*
 * Dialog confirm handler that reads a password from its text field. When the field is non-empty,
 * it closes the dialog, shows a sending message and passes the command name, password and extra
 * parameter to the activity.
 */
package com.beltador.carcarnet.base;

import android.content.DialogInterface;
import android.widget.EditText;

class PasswordCommandListener implements DialogInterface.OnClickListener {
	final private EditText passwordInput;
	final private String commandName;
	final VVCmdBaseActivity activity;
	final private String extraParam;

	PasswordCommandListener(VVCmdBaseActivity owner, EditText passwordInput,
			String commandName, String extraParam) {
		this.activity = owner;
		this.passwordInput = passwordInput;
		this.commandName = commandName;
		this.extraParam = extraParam;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String passwd = passwordInput.getText().toString();
		// An empty field only shows a toast, and nothing is sent.
		if (passwd == null || passwd.length() == 0) {
			activity.showToast("请填写密码!");
			return;
		}

		activity.dismissDialog();
		activity.showProgress("正在发送指令");
		activity.sendCommand(commandName, passwd, extraParam);
	}
}
