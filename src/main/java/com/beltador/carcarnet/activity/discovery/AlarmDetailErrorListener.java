/*
 * On a failed alarm detail request, logs through the parent class, stores 30001 in the screen's
 * shared requestResult, then shows the alarm detail error.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 报警详情 请求失败监听器实现
 */
class AlarmDetailErrorListener extends VolleyErrorLogger {
	final AlarmDetailActivity activity;

	AlarmDetailErrorListener(AlarmDetailActivity owner) {
		activity = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.showAlarmDetailError();
	}
}
