package com.beltador.carcarnet.activity.mine;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

class MainVersionErrorListener extends VolleyErrorLogger
{

	final MainActivity activity;

	MainVersionErrorListener(MainActivity mainactivity1)
	{
		activity = mainactivity1;
	}

	/**
	 * Marks versionResult, not userInfo, with 30001, then shows the version error.
	 */
	@Override
	public void onErrorResponse(VolleyError volleyerror)
	{
		super.onErrorResponse(volleyerror);
		activity.versionResult.code = 30001;
		activity.showVersionError();
	}
}
