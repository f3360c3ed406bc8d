/*
 * On a Volley network error, logs it through the parent logger, stores code 30001 in the
 * activity's shared requestResult, then reports bind failure.
 */
package com.beltador.carcarnet.activity.mine;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

class BindPhoneErrorListener extends VolleyErrorLogger
{
	final BindPhoneActivity activity;

	BindPhoneErrorListener(BindPhoneActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.onBindFailure();
	}
}
