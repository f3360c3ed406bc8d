package com.beltador.carcarnet.activity.mine;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

class SetPasswdErrorListener extends VolleyErrorLogger
{
	final SetPasswdByMessageActivity activity;

	SetPasswdErrorListener(SetPasswdByMessageActivity setpasswdbymessageactivity1)
	{
		activity = setpasswdbymessageactivity1;
	}

	/**
	 * After logging, it stores 30001 and shares onSetFailed with a rejected response.
	 */
	@Override
	public void onErrorResponse(VolleyError volleyerror)
	{
		super.onErrorResponse(volleyerror);
		activity.userInfo.code = 30001;
		activity.onSetFailed();
	}
}
