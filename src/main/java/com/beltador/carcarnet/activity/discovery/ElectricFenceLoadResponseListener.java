/*
 * Loads the fence from the query reply. A non-null parse result becomes fenceConfig, sets
 * fenceLoaded and refreshes the fence UI. A null result with code 0 builds a default fence first,
 * and every null result ends in showLoadError.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;
import com.beltador.carcarnet.data.ElecFenceInfo;

import org.json.JSONObject;

/**
 * 电子围栏 查询响应监听器实现
 */
class ElectricFenceLoadResponseListener implements Response.Listener<JSONObject> {
	final ElectricFenceActivity activity;

	ElectricFenceLoadResponseListener(ElectricFenceActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		ElecFenceInfo fence = activity.responseParser.parseElecFenceQuery(response.toString(), activity.requestResult);
		if (fence != null) {
			activity.fenceConfig = fence;
			activity.fenceLoaded = true;
			activity.refreshFenceUi();
		} else {
			// No fence yet (code 0): a new one starts at the device with the smallest radius.
			if (0 == activity.requestResult.code) {
				activity.fenceConfig = new ElecFenceInfo();
				activity.fenceConfig.longitude = activity.deviceLocation.longitude;
				activity.fenceConfig.latitude = activity.deviceLocation.latitude;
				activity.fenceConfig.radius = 100.0;
				// With fenceLoaded set, map drags can move this default fence even though the load
				// error is shown next.
				activity.fenceLoaded = true;
			}
			activity.showLoadError();
		}
	}
}
