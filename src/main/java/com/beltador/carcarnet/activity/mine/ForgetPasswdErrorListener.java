package com.beltador.carcarnet.activity.mine;

import com.android.volley.w;
import com.beltador.carcarnet.net.VolleyErrorLogger;

class ForgetPasswdErrorListener extends VolleyErrorLogger
{

	final ForgetPasswdActivity activity;

	ForgetPasswdErrorListener(ForgetPasswdActivity forgetpasswdactivity1)
	{
		activity = forgetpasswdactivity1;
	}

	/**
	 * A request error is reported like a failed send: it stores 30001, then calls
	 * onVerifyCodeFailed.
	 */
	public void a(w volleyerror)
	{
		super.a(volleyerror);
		activity.userInfo.resultCode = 30001;
		activity.onVerifyCodeFailed();
	}
}
