/*
 * Handles a failed recent-data request by setting requestResult.code to 30001 and calling
 * showError, with no logging step, since it implements ErrorListener directly.
 */
package com.beltador.carcarnet.lanbingnew;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class RecentDataErrorListener implements ErrorListener {
	final BeltadorMonitorRecentActivity activity;

	RecentDataErrorListener(BeltadorMonitorRecentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.requestResult.code = 30001;
		activity.showError();
	}

}
