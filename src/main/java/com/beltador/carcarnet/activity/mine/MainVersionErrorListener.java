/*
 * Error side of the version check on MainActivity; the base handler runs first, and the code is
 * set by the time showVersionError runs.
 */
package com.beltador.carcarnet.activity.mine;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

class MainVersionErrorListener extends VolleyErrorLogger
{

	final MainActivity activity;

	MainVersionErrorListener(MainActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Marks versionResult, not requestResult, with 30001, then shows the version error.
	 */
	@Override
	public void onErrorResponse(VolleyError error)
	{
		super.onErrorResponse(error);
		activity.versionResult.code = 30001;
		activity.showVersionError();
	}
}
