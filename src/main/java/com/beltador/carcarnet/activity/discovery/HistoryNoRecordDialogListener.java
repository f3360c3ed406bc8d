/*
 * Closes the history result dialog, reaching the activity through the handler that created this
 * listener.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.DialogInterface;

/**
 * 历史数据 无时段数据对话框监听器实现
 */
class HistoryNoRecordDialogListener implements
		android.content.DialogInterface.OnClickListener {

	final HistoryHandler handler;

	HistoryNoRecordDialogListener(HistoryHandler owner) {
		handler = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This dismisses the stored resultDialog field, so whichever dialog was created last is
		// the one that closes.
		handler.activity.resultDialog.dismiss();
	}
}
