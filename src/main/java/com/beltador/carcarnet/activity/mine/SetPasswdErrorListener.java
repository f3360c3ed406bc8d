package com.beltador.carcarnet.activity.mine;

import com.android.volley.w;
import com.beltador.carcarnet.net.VolleyErrorLogger;

class SetPasswdErrorListener extends VolleyErrorLogger
{
	final SetPasswdByMessageActivity activity;

	SetPasswdErrorListener(SetPasswdByMessageActivity setpasswdbymessageactivity1)
	{
		activity = setpasswdbymessageactivity1;
	}

	/**
	 * After logging, it stores 30001 and shares onSetPasswdFailure with a rejected response.
	 */
	public void a(w volleyerror)
	{
		super.a(volleyerror);
		activity.userInfo.resultCode = 30001;
		activity.onSetPasswdFailure();
	}
}
