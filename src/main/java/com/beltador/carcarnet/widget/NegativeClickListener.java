/*
 * Passes a click on the negative button to the builder's negative listener with this dialog and
 * BUTTON_NEGATIVE, reading the listener when the click happens.
 */
package com.beltador.carcarnet.widget;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    private final CustomDialog dialog;
	final CustomDialog.Builder  builder;

    NegativeClickListener(CustomDialog.Builder builder,CustomDialog dialog) {
		this.builder=builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
