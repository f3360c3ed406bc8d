/*
 * Logs the failure through VolleyErrorLogger first, then writes 30001 into the requestResult that
 * parseDeviceDetail also receives, so the code is set before onDeviceInfoLoadFailed runs.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 设备详情: a network error takes the same path as a failed reply, with code 30001.
 */
class EditDeviceErrorListener extends VolleyErrorLogger {
	final EditDeviceActivity activity;

	EditDeviceErrorListener(EditDeviceActivity owner) {
		activity = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.onDeviceInfoLoadFailed();
	}
}
