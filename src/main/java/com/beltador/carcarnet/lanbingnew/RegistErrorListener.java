/*
 * Handles a failed registration request: the parent logger receives the error first, then
 * requestResult.code is set to 30001 and onRegisterFailed is called.
 */
package com.beltador.carcarnet.lanbingnew;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

class RegistErrorListener extends VolleyErrorLogger {
	final BeltadorRegistWithEmailActivity activity;

	RegistErrorListener(BeltadorRegistWithEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.onRegisterFailed();
	}

}
