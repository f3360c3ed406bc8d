/*
 * Builds short toasts from the ui_toast layout, placed at the bottom center of the screen. show()
 * builds one and shows it at once, while makeToast returns it unshown so the caller can change it
 * first.
 */
package com.beltador.carcarnet.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beltador.carcarnet.R;

public class ToastUtils {

	public static void show(Context context, CharSequence text) {
		makeToast(context, text).show();
	}

	public static Toast makeToast(Context context, CharSequence text) {
		Toast toast = new Toast(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.ui_toast, null);
		toast.setView(view);

		// The layout must hold a TextView with the platform message id, or the next line fails on
		// a null view.
		TextView textView = (TextView) view.findViewById(android.R.id.message);
		textView.setText(text);

		// The yOffset of 100 pixels lifts the toast above the bottom edge, with no horizontal
		// shift.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
		toast.setDuration(Toast.LENGTH_SHORT);
		return toast;
	}
}
