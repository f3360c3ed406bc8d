/*
 * Logs a failed friend address lookup through the parent and shows the geo info error; unlike most
 * error listeners in this package, it leaves requestResult untouched.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 好友地理信息 请求失败监听器实现
 */
class VVTrackFriendGeoInfoErrorListener extends VolleyErrorLogger {
	final VVTrackFriendActivity activity;

	VVTrackFriendGeoInfoErrorListener(VVTrackFriendActivity owner) {
		activity = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.showGeoInfoError();
	}
}
