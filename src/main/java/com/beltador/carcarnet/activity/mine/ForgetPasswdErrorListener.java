/*
 * Logs a Volley error, sets requestResult's code to 30001 and calls onVerifyCodeFailed, the same
 * callback ForgetPasswdResponseListener uses when parsing the send reply fails.
 */
package com.beltador.carcarnet.activity.mine;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

class ForgetPasswdErrorListener extends VolleyErrorLogger
{

	final ForgetPasswdActivity activity;

	ForgetPasswdErrorListener(ForgetPasswdActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.onVerifyCodeFailed();
	}
}
