/*
 * Routes a failed alarm-list request into the activity's failure path. The base logger handles the
 * error first, then requestResult.code is set to 30001 and onAlarmsFailed runs.
 */
package com.beltador.carcarnet.lanbingnew;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

class AlarmErrorListener extends VolleyErrorLogger {

	final BeltadorAlarmInfoActivity activity;
	
	AlarmErrorListener(BeltadorAlarmInfoActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		
		super.onErrorResponse(error);
		
		activity.requestResult.code = 30001;
		activity.onAlarmsFailed();		
	}
}
