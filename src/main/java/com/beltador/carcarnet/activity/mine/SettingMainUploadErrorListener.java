/*
 * Error side of the head upload on SettingMainActivity; it ends in onUploadFailed just as a parser
 * failure does in SettingMainUploadResponseListener, so that callback covers both transport errors
 * and rejected replies.
 */
package com.beltador.carcarnet.activity.mine;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

class SettingMainUploadErrorListener extends VolleyErrorLogger
{

	final SettingMainActivity activity;

	SettingMainUploadErrorListener(SettingMainActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Logs through the base class first, then stores the same 30001 code the other error listeners
	 * use before reporting failure.
	 */
	@Override
	public void onErrorResponse(VolleyError error)
	{
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.onUploadFailed();
	}
}
