/*
 * Parses the friend position reply with parseTrackVVFriend, passing the map line manager,
 * requestResult, true and lastLocation. The friend is shown only when parsing succeeds and the
 * last point is valid; every other case shows the position error.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 好友位置 响应监听器实现
 */
class VVTrackFriendLoadResponseListener implements Response.Listener<JSONObject> {

	final VVTrackFriendActivity activity;

	VVTrackFriendLoadResponseListener(VVTrackFriendActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		// checkLastPointValid reads the point list, so it runs only after a point was added.
		if (activity.responseParser.parseTrackVVFriend(response.toString(), activity.mapLineManager, activity.requestResult,
				true, activity.lastLocation) && activity.checkLastPointValid()) {
			activity.showFriendPosition();
		} else {
			activity.showPositionError();
		}
	}
}
