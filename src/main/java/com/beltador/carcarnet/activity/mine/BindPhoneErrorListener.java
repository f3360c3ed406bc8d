package com.beltador.carcarnet.activity.mine;

import com.android.volley.w;
import com.beltador.carcarnet.net.VolleyErrorLogger;

class BindPhoneErrorListener extends VolleyErrorLogger
{
	final BindPhoneActivity activity;

	BindPhoneErrorListener(BindPhoneActivity bindphoneactivity1)
	{
		activity = bindphoneactivity1;
	}

	/**
	 * After logging, it sets 30001 so onBindFailure runs the same path as a rejected bind.
	 */
	public void a(w volleyerror)
	{
		super.a(volleyerror);
		activity.userInfo.resultCode = 30001;
		activity.onBindFailure();
	}
}
