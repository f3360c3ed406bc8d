/*
 * Logs the failure through VolleyErrorLogger first, then writes 30001 into the requestResult that
 * parseContactsList also receives, so the code is set before showContactsError runs.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 手表联系人: a network error takes the same path as a failed reply, with code 30001.
 */
class WatchMailListEditErrorListener extends VolleyErrorLogger {
	final WatchMailListEditActivity activity;

	WatchMailListEditErrorListener(WatchMailListEditActivity owner) {
		activity = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.showContactsError();
	}
}
