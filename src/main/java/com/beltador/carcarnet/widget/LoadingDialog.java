/*
 * Shows a centered loading dialog whose image animation and text are reached through a static
 * field. createDialog builds the dialog, stores it and returns it, and setLoadingMessage changes
 * the text on that stored dialog. The frame animation starts on each window focus change.
 */
package com.beltador.carcarnet.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltador.carcarnet.R;

public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * This holds only the most recent dialog from createDialog(Context), and setLoadingMessage acts
	 * on it rather than on this.
	 */
	private static LoadingDialog instance = null;
	private Context context = null;

	public static LoadingDialog createDialog(Context context) {
		instance = new LoadingDialog(context, R.style.CustomProgressDialog);
		instance.setContentView(R.layout.customprogressdialog);
		// Sets gravity on the window attributes so the dialog sits in the middle of the screen.
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		return instance;
	}

	public LoadingDialog setLoadingMessage(String msg) {
		TextView tv = (TextView) instance.findViewById(R.id.id_tv_loadingmsg);
		if (tv != null) {
			tv.setText(msg);
		}
		return instance;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Before any createDialog call there is nothing to animate; after it, whichever dialog
		// gets the focus change, the latest created one is animated.
		if (instance == null) {
			return;
		}
		ImageView loadingImageView = (ImageView) instance.findViewById(R.id.loadingImageView);
		// This cast needs the layout to give loadingImageView an AnimationDrawable background, or
		// it fails.
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
		animationDrawable.start();
	}
}
