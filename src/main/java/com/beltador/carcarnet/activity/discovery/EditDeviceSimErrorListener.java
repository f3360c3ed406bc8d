/*
 * Logs the failure through VolleyErrorLogger first, then writes 30001 into the requestResult that
 * parseEditDeviceSim also receives, so the code is set before onSaveDeviceSimFailed runs.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 修改设备SIM卡号: a network error takes the same path as a failed reply, with code 30001.
 */
class EditDeviceSimErrorListener extends VolleyErrorLogger {
	final EditDeviceSimActivity activity;

	EditDeviceSimErrorListener(EditDeviceSimActivity owner) {
		activity = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.onSaveDeviceSimFailed();
	}
}
