/*
 * Closes the history screen's result dialog when any button is pressed; the button index is not
 * checked.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.DialogInterface;

/**
 * 历史数据 点击事件处理器实现
 */
class HistoryDialogClickListener implements
		android.content.DialogInterface.OnClickListener {

	final HistoryActivity activity;

	HistoryDialogClickListener(HistoryActivity owner) {
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This closes the activity's stored resultDialog, not the dialog argument, so that field
		// must be set before the click arrives.
		activity.resultDialog.dismiss();
	}
}
