package com.beltador.carcarnet.activity.mine;

import android.content.DialogInterface;

class OtherSettingCancelDialogListener implements android.content.DialogInterface.OnClickListener
{
	final OtherSettingMainActivity activity;

	OtherSettingCancelDialogListener(OtherSettingMainActivity othersettingmainactivity1)
	{
		activity = othersettingmainactivity1;
	}

	/**
	 * Only dismisses; unlike the confirm listener, it never calls clearCache.
	 */
	public void onClick(DialogInterface dialoginterface, int i)
	{
		activity.dismissClearDialog();
	}
}
