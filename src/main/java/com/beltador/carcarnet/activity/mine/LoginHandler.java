/*
 * Turns the result messages posted by LoginThread into activity calls: 12345 calls onLoginSuccess,
 * 54321 calls onLoginFailure, and any other code is ignored.
 */
package com.beltador.carcarnet.activity.mine;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler
{

	final LoginActivity activity;

	LoginHandler(LoginActivity activity)
	{
		this.activity = activity;
	}

	public void handleMessage(Message message)
	{
		switch (message.what)
		{
		default:
			return;

		case 12345:
			activity.onLoginSuccess();
			return;

		case 54321:
			activity.onLoginFailure();
			return;
		}
	}
}
