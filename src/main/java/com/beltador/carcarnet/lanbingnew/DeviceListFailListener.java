/*
 * Routes a failed device-list request into the activity's failure path. The base logger handles
 * the error, then requestResult.code is set to 30001 and onUpdateFailed is called.
 */
package com.beltador.carcarnet.lanbingnew;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

class DeviceListFailListener extends VolleyErrorLogger {

	final BeltadorDeviceListActivity activity;
	
	DeviceListFailListener(BeltadorDeviceListActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		
		super.onErrorResponse(error);
		
		activity.requestResult.code = 30001;
		activity.onUpdateFailed();	
	}
}
