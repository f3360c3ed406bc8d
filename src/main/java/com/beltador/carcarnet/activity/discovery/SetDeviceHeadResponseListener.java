package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 设备头像设置 响应监听器实现
 */
class SetDeviceHeadResponseListener implements Response.Listener<JSONObject> {
	final SetDeviceHeadActivity activity;

	SetDeviceHeadResponseListener(SetDeviceHeadActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		// The parse writes into requestResult. False leads to the failure path and true to the success
		// path.
		if (!activity.responseParser.parseEditDeviceIcon(response.toString(),
				activity.requestResult)) {
			// 更新失败
			activity.onUpdateFailure();
		} else {
			activity.onUpdateSuccess();
		}
	}
}
