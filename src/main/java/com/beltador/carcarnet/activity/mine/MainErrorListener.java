package com.beltador.carcarnet.activity.mine;

import com.android.volley.w;
import com.beltador.carcarnet.net.VolleyErrorLogger;

class MainErrorListener extends VolleyErrorLogger
{

	final MainActivity activity;

	MainErrorListener(MainActivity mainactivity1)
	{
		activity = mainactivity1;
	}

	/**
	 * Marks errorResult, not userInfo, with 30001, then shows the version error.
	 */
	public void a(w volleyerror)
	{
		super.a(volleyerror);
		activity.errorResult.resultCode = 30001;
		activity.showVersionError();
	}
}
