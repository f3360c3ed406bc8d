/*
 * Confirm button of the clear dialog: it asks the activity to clear the cache, then dismisses the
 * dialog.
 */
package com.beltador.carcarnet.activity.mine;

import android.content.DialogInterface;

class OtherSettingClearDialogListener implements android.content.DialogInterface.OnClickListener
{
	final OtherSettingMainActivity activity;

	OtherSettingClearDialogListener(OtherSettingMainActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		activity.clearCache();
		activity.dismissClearDialog();
	}
}
