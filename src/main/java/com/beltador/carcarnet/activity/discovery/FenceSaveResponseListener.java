/*
 * Handles the fence save reply. The raw Volley callback casts the response to JSONObject, and
 * parseElecFenceEdit gets its text with requestResult and fenceConfig. On success, enabled becomes
 * 1 and efenceStatus 3 before onFenceSaved; otherwise the submit error shows.
 */
package com.beltador.carcarnet.activity.discovery;

import org.json.JSONObject;

import com.android.volley.Response;

/**
 *
 * 修改电子栏栅成功
 *
 *
 */
class FenceSaveResponseListener implements Response.Listener
{
	final ElectricFenceActivity activity;

	FenceSaveResponseListener(ElectricFenceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response)
	{
		handleResponse((JSONObject) response);
	}

	public void handleResponse(JSONObject response)
	{
		boolean success = activity.responseParser.parseElecFenceEdit(response.toString(), activity.requestResult,
				activity.fenceConfig);
		if (!success)
		{
			activity.showSubmitError();
		} else
		{
			activity.fenceConfig.enabled = 1;
			activity.efenceStatus = 3;
			activity.onFenceSaved();
		}
	}
}
