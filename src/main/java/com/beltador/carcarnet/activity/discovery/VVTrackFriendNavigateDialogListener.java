/*
 * Like VVTrackFriendCancelDialogListener, any button only calls dismissDialog, so the friend
 * navigation screen stays open.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.DialogInterface;

/**
 * 好友导航 提示对话框按钮：只关闭对话框
 */
class VVTrackFriendNavigateDialogListener implements DialogInterface.OnClickListener {
	final VVTrackFriendActivity activity;

	VVTrackFriendNavigateDialogListener(VVTrackFriendActivity owner) {
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog();
	}
}
