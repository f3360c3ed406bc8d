package com.beltador.carcarnet.activity.mine;

import android.content.DialogInterface;

class OtherSettingClearDialogListener implements android.content.DialogInterface.OnClickListener
{
	final OtherSettingMainActivity activity;

	OtherSettingClearDialogListener(OtherSettingMainActivity othersettingmainactivity1)
	{
		activity = othersettingmainactivity1;
	}

	/**
	 * Starts the clear, then dismisses the dialog. The button index is ignored.
	 */
	public void onClick(DialogInterface dialoginterface, int i)
	{
		activity.clearCache();
		activity.dismissClearDialog();
	}
}
