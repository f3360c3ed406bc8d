package com.beltador.carcarnet.activity.mine;

import com.android.volley.w;
import com.beltador.carcarnet.net.VolleyErrorLogger;

class ForgetPasswdNextErrorListener extends VolleyErrorLogger
{
	final ForgetPasswdActivity activity;

	ForgetPasswdNextErrorListener(ForgetPasswdActivity forgetpasswdactivity1)
	{
		activity = forgetpasswdactivity1;
	}

	/**
	 * On a request error it sets 30001 and reuses onVerifyCodeRejected, the same path as a
	 * rejected code.
	 */
	public void a(w volleyerror)
	{
		super.a(volleyerror);
		activity.userInfo.resultCode = 30001;
		activity.onVerifyCodeRejected();
	}
}
