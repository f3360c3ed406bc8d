/*
 * Handles a failed reset request for the email forgot-password screen: the parent logger gets the
 * error first, then requestResult.code is set to 30001 and onResetFailed runs.
 */
package com.beltador.carcarnet.lanbingnew;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

class ForgetPwdEmailErrorListener extends VolleyErrorLogger {
	final BeltadorForgetPwdWithEmailActivity activity;

	ForgetPwdEmailErrorListener(BeltadorForgetPwdWithEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.onResetFailed();
	}

}
