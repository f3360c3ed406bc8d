/*
 * Dialog button listener whose only action is dismissing the clear-cache dialog, leaving the cache
 * untouched.
 */
package com.beltador.carcarnet.activity.mine;

import android.content.DialogInterface;

class OtherSettingCancelDialogListener implements android.content.DialogInterface.OnClickListener
{
	final OtherSettingMainActivity activity;

	OtherSettingCancelDialogListener(OtherSettingMainActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		activity.dismissClearDialog();
	}
}
