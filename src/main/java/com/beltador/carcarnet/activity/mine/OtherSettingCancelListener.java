package com.beltador.carcarnet.activity.mine;

import android.content.DialogInterface;

class OtherSettingCancelListener
	implements android.content.DialogInterface.OnCancelListener
{
	final OtherSettingMainActivity activity;

	OtherSettingCancelListener(OtherSettingMainActivity othersettingmainactivity1)
	{
		activity = othersettingmainactivity1;
	}

	/**
	 * Cancelling only dismisses the clear dialog; no cache is cleared.
	 */
	public void onCancel(DialogInterface dialoginterface)
	{
		activity.dismissClearDialog();
	}
}
