/*
 * Error side of the verify-code check on ForgetPasswdActivity; the base handler runs first, and
 * the activity's shared requestResult then carries the code into the rejection path.
 */
package com.beltador.carcarnet.activity.mine;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

class ForgetPasswdCheckErrorListener extends VolleyErrorLogger
{
	final ForgetPasswdActivity activity;

	ForgetPasswdCheckErrorListener(ForgetPasswdActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * On a request error it sets 30001 and reuses onVerifyCodeRejected, the same path as a
	 * rejected code.
	 */
	@Override
	public void onErrorResponse(VolleyError error)
	{
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.onVerifyCodeRejected();
	}
}
