/*
 * Handles cancellation of the clear dialog by dismissing it, so cancelling leaves the cache
 * untouched.
 */
package com.beltador.carcarnet.activity.mine;

import android.content.DialogInterface;

class OtherSettingCancelListener
	implements android.content.DialogInterface.OnCancelListener
{
	final OtherSettingMainActivity activity;

	OtherSettingCancelListener(OtherSettingMainActivity activity)
	{
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog)
	{
		activity.dismissClearDialog();
	}
}
