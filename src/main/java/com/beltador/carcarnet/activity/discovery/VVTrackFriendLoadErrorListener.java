/*
 * Logs a failed friend position request through the parent, stores 30001 in requestResult and
 * shows the position error, the same error the load response listener shows for a rejected reply.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 好友位置 请求失败监听器实现
 */
class VVTrackFriendLoadErrorListener extends VolleyErrorLogger {
	final VVTrackFriendActivity activity;

	VVTrackFriendLoadErrorListener(VVTrackFriendActivity owner) {
		activity = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		activity.requestResult.code = 30001;
		activity.showPositionError();
	}
}
