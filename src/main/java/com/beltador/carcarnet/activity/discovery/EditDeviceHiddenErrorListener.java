/*
 * Logs the failure through VolleyErrorLogger first, then writes 30001 into the requestResult that
 * parseSetHiddenConfig also receives, so the code is set before onHiddenStateUpdateFailed runs.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 设备隐藏状态设置: a network error takes the same path as a failed reply, with code 30001.
 */
class EditDeviceHiddenErrorListener extends VolleyErrorLogger {
	final EditDeviceActivity activity;

	EditDeviceHiddenErrorListener(EditDeviceActivity owner) {
		activity = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.onHiddenStateUpdateFailed();
	}
}
