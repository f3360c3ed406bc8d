/*
 * Runs the login request on its own thread and reports the outcome to the activity's handler as
 * message 12345 on success or 54321 on failure.
 */
package com.beltador.carcarnet.activity.mine;

import com.beltador.carcarnet.util.AppPrefs;

class LoginThread extends Thread
{

	final LoginActivity activity;
	private final String url;

	LoginThread(LoginActivity activity, String url)
	{
		this.activity = activity;
		this.url = url;
	}

	public void run()
	{
		super.run();
		String response = activity.loginRequester.request(url);
		// A null response gets code 30001 here; a failed parse sets no code in this method.
		if (response == null)
		{
			activity.requestResult.code = 30001;
			activity.handler.sendEmptyMessage(54321);
		} else
		if (!activity.responseParser.parseLoginData(response, activity.requestResult, activity.loginCookie))
			activity.handler.sendEmptyMessage(54321);
		else
		{
			AppPrefs.getInstance().setCookie(activity.loginCookie.cookie);
			activity.handler.sendEmptyMessage(12345);
			return;
		}
	}
}
