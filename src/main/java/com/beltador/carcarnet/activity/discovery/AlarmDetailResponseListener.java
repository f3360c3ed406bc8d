package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 报警详细信息 响应监听器实现
 */
class AlarmDetailResponseListener implements Response.Listener<JSONObject> {
	final AlarmDetailActivity activity;

	AlarmDetailResponseListener(AlarmDetailActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		String cnt = response.toString();
		// On this marker the location is left unchanged. Code 30001 is set before the geo error is
		// shown.
		if ("find error".equals(cnt)) {
			activity.userInfo.code = 30001;
			activity.showGeoError();
			return;
		}
		activity.dataModel.setLocation(activity.settingsStore.getCarPosbyPOIs(cnt));
		activity.refreshAddress();
	}
}
