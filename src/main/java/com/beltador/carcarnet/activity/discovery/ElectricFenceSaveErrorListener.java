/*
 * Logs a failed fence save request through the parent and shows the submit error, the same screen
 * path FenceSaveResponseListener takes when parseElecFenceEdit rejects the reply.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 电子围栏 请求错误监听器实现
 */
class ElectricFenceSaveErrorListener extends VolleyErrorLogger {
	final ElectricFenceActivity activity;

	ElectricFenceSaveErrorListener(ElectricFenceActivity owner) {
		activity = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		// A failed request marks requestResult with 30001, the same code the switch error listener
		// sets.
		activity.requestResult.code = 30001;
		activity.showSubmitError();
	}
}
