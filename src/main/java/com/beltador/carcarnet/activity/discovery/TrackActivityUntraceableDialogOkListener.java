/*
 * Any button on the untraceable dialog dismisses it through the activity and then finishes the
 * tracking screen, the same steps as the other tracking dialog handlers.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.DialogInterface;

/**
 * 设备跟踪 无法跟踪对话框确定监听器实现
 */
class TrackActivityUntraceableDialogOkListener implements DialogInterface.OnClickListener {
	final TrackActivity activity;

	TrackActivityUntraceableDialogOkListener(TrackActivity owner) {
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog();
		activity.finishSelf();
	}
}
