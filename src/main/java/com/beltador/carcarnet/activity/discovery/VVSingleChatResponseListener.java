/*
 * Passes the reply text with requestResult and friendDetail to parseUserDetail. The title
 * refreshes only when that returns true; on false nothing else is done here.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 单聊 查询聊天对象名称 响应监听器实现
 */
class VVSingleChatResponseListener implements Response.Listener<JSONObject> {

	final VVSingleChatActivity activity;

	VVSingleChatResponseListener(VVSingleChatActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		if (activity.responseParser.parseUserDetail(response.toString(), activity.requestResult,
				activity.friendDetail)) {
			activity.refreshTitle();
		}
	}
}
