package com.beltador.carcarnet.activity.mine;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

class SetPasswdErrorListener extends VolleyErrorLogger
{
	final SetPasswdByMessageActivity activity;

	SetPasswdErrorListener(SetPasswdByMessageActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * After logging, it stores 30001 and shares onSetFailed with a rejected response.
	 */
	@Override
	public void onErrorResponse(VolleyError error)
	{
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.onSetFailed();
	}
}
