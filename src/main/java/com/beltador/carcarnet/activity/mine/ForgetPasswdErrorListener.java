package com.beltador.carcarnet.activity.mine;

import com.android.volley.VolleyError;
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
	@Override
	public void onErrorResponse(VolleyError volleyerror)
	{
		super.onErrorResponse(volleyerror);
		activity.userInfo.code = 30001;
		activity.onVerifyCodeFailed();
	}
}
