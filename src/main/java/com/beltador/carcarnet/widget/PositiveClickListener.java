/*
 * Passes a click on the positive button to the builder's positive listener with this dialog and
 * BUTTON_POSITIVE, reading the listener when the click happens.
 */
package com.beltador.carcarnet.widget;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    private final CustomDialog dialog;
	final CustomDialog.Builder  builder;

    PositiveClickListener(CustomDialog.Builder builder,CustomDialog dialog) {
		this.builder=builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
