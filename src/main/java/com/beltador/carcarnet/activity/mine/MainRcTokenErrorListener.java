/*
 * On a token request error, calls the base handler, then logs ErrorMessages' text for code 30011
 * under tag "vvgps"; it holds no activity and changes no state.
 */
package com.beltador.carcarnet.activity.mine;

import android.util.Log;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.data.ErrorMessages;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * No IM token came back: logs the token timeout text.
 */
class MainRcTokenErrorListener extends VolleyErrorLogger
{

	@Override
	public void onErrorResponse(VolleyError error)
	{
		super.onErrorResponse(error);
		Log.e("vvgps", ErrorMessages.describeError(30011));
	}
}
