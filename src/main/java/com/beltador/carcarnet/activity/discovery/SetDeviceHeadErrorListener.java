/*
 * Handles a failed device-icon request: the base logger handles the error first, then the result
 * code is set to 30001 and the activity's failure path runs.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 设备头像设置 响应错误监听事件实现
 */
class SetDeviceHeadErrorListener extends VolleyErrorLogger {
	final SetDeviceHeadActivity activity;

	SetDeviceHeadErrorListener(SetDeviceHeadActivity owner) {
		activity = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		// The code is written before onUpdateFailure, so it is already set in requestResult when
		// that method runs.
		activity.requestResult.code = 30001;
		// 更新失败
		activity.onUpdateFailure();
	}
}
