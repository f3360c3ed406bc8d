/*
 * Passes the reply text and the shared requestResult to parseEditAttentionMark. True leads to
 * onSaveMarkSuccess and false to onSaveMarkFailed, the handler the network error listener also
 * calls.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 修改关注者备注
 */
class EditAttentionMarkResponseListener implements Response.Listener<JSONObject> {
	final EditAttentionMarkActivity activity;

	EditAttentionMarkResponseListener(EditAttentionMarkActivity owner) {
		activity = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		if (activity.responseParser.parseEditAttentionMark(response.toString(), activity.requestResult)) {
			activity.onSaveMarkSuccess();
		} else {
			activity.onSaveMarkFailed();
		}
	}
}
