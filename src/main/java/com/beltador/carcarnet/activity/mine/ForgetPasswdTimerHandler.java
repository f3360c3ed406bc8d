package com.beltador.carcarnet.activity.mine;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.beltador.carcarnet.R;

/**
 * Drives the resend-button countdown. Only message 1 is handled.
 */
class ForgetPasswdTimerHandler extends Handler
{
	final ForgetPasswdActivity activity;

	ForgetPasswdTimerHandler(ForgetPasswdActivity activity)
	{
		this.activity = activity;
	}

	public void handleMessage(Message message)
	{
		switch (message.what)
		{
		case 1:
			// seconds left of the 60-second resend countdown
			int secondsLeft = 60 - (int) ((SystemClock.elapsedRealtime() - activity.lastSendTime) / 1000L);
			// Time is measured from lastSendTime. For example, 45.7 s elapsed gives 60 - 45
			// = 15. At 60 s or later the button is enabled again.
			if (secondsLeft <= 0)
			{
				activity.getCodeButton.setClickable(true);
				activity.getCodeButton.setText("获取验证码");
				activity.getCodeButton
						.setBackgroundResource(R.drawable.btn_long_green_style);
				activity.stopCountdown();
			} else
			{
				activity.getCodeButton.setText((new StringBuilder(String
						.valueOf(secondsLeft))).append("秒后重新获取")
						.toString());
			}
			// Drops any message 1 ticks still queued.
			removeMessages(1);
			break;
		}
		super.handleMessage(message);
	}

}
