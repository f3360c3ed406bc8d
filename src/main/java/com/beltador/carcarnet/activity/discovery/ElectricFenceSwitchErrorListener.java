/*
 * Logs a failed fence on/off request through the parent, stores 30001 in requestResult and shows
 * the operate error; ElectricFenceSwitchResponseListener shows that same error when its reply is
 * rejected.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 电子围栏 错误监听器实现
 */
class ElectricFenceSwitchErrorListener extends VolleyErrorLogger {
	/**
	 * Unlike ElectricFenceSaveErrorListener, a failure here falls back to showOperateError instead of showing
	 * the submit error.
	 */
	final ElectricFenceActivity activity;

	ElectricFenceSwitchErrorListener(ElectricFenceActivity owner) {
		activity = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.showOperateError();
	}
}
