/*
 * Logs the failure through VolleyErrorLogger first, then writes 30001 into the requestResult that
 * parseEditDeviceName also receives, so the code is set before onSaveDeviceNameFailed runs.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 修改设备昵称: a network error takes the same path as a failed reply, with code 30001.
 */
class EditDeviceNameErrorListener extends VolleyErrorLogger {
	final EditDeviceNameActivity activity;

	EditDeviceNameErrorListener(EditDeviceNameActivity owner) {
		activity = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.onSaveDeviceNameFailed();
	}
}
