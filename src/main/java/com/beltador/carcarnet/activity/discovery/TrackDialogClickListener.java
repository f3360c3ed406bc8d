/*
 * Any button on a tracking dialog closes it through the activity's dismissDialog; the button index
 * is not checked.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.DialogInterface;

/**
 * 设备跟踪 点击事件处理器实现
 */
class TrackDialogClickListener implements DialogInterface.OnClickListener {
	final TrackActivity activity;

	TrackDialogClickListener(TrackActivity owner) {
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog();
	}
}
