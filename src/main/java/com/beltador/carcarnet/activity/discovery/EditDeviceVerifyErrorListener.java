/*
 * Logs the failure through VolleyErrorLogger first, then writes 30001 into the requestResult that
 * parseSetVerifyConfig also receives, so the code is set before onVerifyStateUpdateFailed runs.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 设备验证状态设置: a network error takes the same path as a failed reply, with code 30001.
 */
class EditDeviceVerifyErrorListener extends VolleyErrorLogger {
	final EditDeviceActivity activity;

	EditDeviceVerifyErrorListener(EditDeviceActivity owner) {
		activity = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.onVerifyStateUpdateFailed();
	}
}
