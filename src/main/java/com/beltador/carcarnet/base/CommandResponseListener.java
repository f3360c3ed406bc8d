/*
 * Handles the server's reply to an issued command. parseIssuedCmd fills the owning activity's
 * cmdStatus and requestResult, and the result description becomes the status message either way.
 * The activity then either reports failure or starts polling that command's status.
 */
package com.beltador.carcarnet.base;

import com.android.volley.Response;
import org.json.JSONObject;

class CommandResponseListener implements Response.Listener<JSONObject> {
	final VVCmdBaseActivity activity;

	CommandResponseListener(VVCmdBaseActivity owner) {
		activity = owner;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.android.volley.Response.Listener#onResponse(java.lang.Object)
	 */
	@Override
	public void onResponse(JSONObject json) {
		if (!activity.responseParser.parseIssuedCmd(json.toString(),
				activity.cmdStatus, activity.requestResult)) {
			activity.cmdStatus.message = activity.requestResult.description;
			activity.onCommandFailed();
		} else {
			activity.cmdStatus.message = activity.requestResult.description;
			// Polling uses the command id that parseIssuedCmd has just filled in.
			activity.checkCommandStatus(activity.cmdStatus.id);
		}
	}
}
