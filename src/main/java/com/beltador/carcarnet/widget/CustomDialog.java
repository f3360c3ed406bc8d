/*
 * Builds a themed dialog from an inflated layout: the Builder setters collect title, message,
 * custom view, button texts and listeners, and create() applies them to a new CustomDialog. Button
 * clicks and cancels go through PositiveClickListener, NegativeClickListener and CancelListener.
 * Those wrappers read the listener fields from the builder when the event fires, which is why the
 * fields are package-visible. Setters must run before create() to shape the dialog that call
 * returns, and each create() call inflates a new layout.
 */
package com.beltador.carcarnet.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltador.carcarnet.R;

/**
 * 自定义dialog
 * new CustomDialog.Builder(this).setCustomView(view).setMessage("移动网络下，请确定是否继续下载").setOnCancelListener(l).create().show();
 */
public class CustomDialog extends Dialog {


    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private String message;
        private String title;
        private String positiveText;
        private String negativeText;
        private View customView;
        private Context context;
        /**
         * Read by the wrapper listeners at click or cancel time, not copied into them, so the
         * value held when the event fires is the one called.
         */
        DialogInterface.OnClickListener positiveListener = null;
        DialogInterface.OnClickListener negativeListener = null;
		DialogInterface.OnCancelListener cancelListener = null;

        public Builder(Context context) {
            this.context = context;
        }
        /**
         * The dialog only gets a cancel hook if this is non-null when create() runs.
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }
        
        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }


        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * A button with null text is hidden along with single_line, and a button with text but no
         * listener gets no click handler here. Example: with only setPositiveButton("OK", l), the
         * negative button and the divider disappear, and the positive button takes the
         * single-button background.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final CustomDialog dialog = new CustomDialog(context,
                    R.style.customdialog_Dialog);
            // Only taps outside the window are kept from cancelling; a cancel by other means still
            // reaches the cancel listener.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.customdialog_mainlayout,
                    null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ((TextView) layout.findViewById(R.id.title)).setText(title);

            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveText);
                // No dismiss is done on click here, so the listener itself must close the dialog
                // if that is wanted.
                if (positiveListener != null) {
                    layout.findViewById(R.id.positiveButton)
                            .setOnClickListener(new PositiveClickListener(this,
                                    dialog));

                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.single_line).setVisibility(
                        View.GONE);
                // Hiding single_line in either branch means the divider only shows when both
                // buttons are present.
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }

            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeText);
                if (negativeListener != null) {
                    layout.findViewById(R.id.negativeButton)
                            .setOnClickListener(new NegativeClickListener(this,
                                    dialog));
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.single_line).setVisibility(
                        View.GONE);
                layout.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
                // If the positive button was also hidden above, this background change has no
                // visible effect.
                layout.findViewById(R.id.positiveButton)
                        .setBackgroundResource(
                                R.drawable.customdialog_single_btn_select);
            }
			if(cancelListener!=null){
            dialog.setOnCancelListener(new CancelListener(this));
			}

            // set the content message
            if (message == null && customView == null) {
                // With neither a message nor a custom view, the whole content area is dropped
                // rather than left empty.
                layout.findViewById(R.id.ll_customdialog_content)
                        .setVisibility(View.GONE);
            }

            // A message wins over a custom view: if both are set, the custom view is never added.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else {
                // Removing every child also removes the layout's own message view, so the custom
                // view fills the content area alone.
                if (customView != null) {
                    ((LinearLayout) layout
                            .findViewById(R.id.ll_customdialog_content))
                            .removeAllViews();
                    ((LinearLayout) layout
                            .findViewById(R.id.ll_customdialog_content))
                            .addView(customView, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            dialog.setContentView(layout);
            return dialog;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }
    }
}
