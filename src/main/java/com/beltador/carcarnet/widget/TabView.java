/*
 * Tab item with a text label and a separate icon view. Both constructors inflate it from tab_item,
 * so the setters can be used right after construction.
 */
package com.beltador.carcarnet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltador.carcarnet.R;

public class TabView extends LinearLayout {

	private ImageView iconView;
	private TextView textView;
	private Context context;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TabView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

		this.context = context;

		LayoutInflater.from(this.context).inflate(R.layout.tab_item, this);

		textView = (TextView) findViewById(R.id.text);
		// setTextSize(float) takes scaled pixels, so the label is 12sp.
		textView.setTextSize(12.0F);
		iconView = (ImageView) findViewById(R.id.image2);

	}

	public void setDrawableTop(int resId) {
		// Puts the drawable above the label at its intrinsic size, whereas setIcon sets the
		// background of the separate image view.
		textView.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(resId), null, null);
	}

	public void setIcon(int resId) {

		iconView.setBackgroundResource(resId);

	}

	public void setText(int resId) {
		this.textView.setText(resId);
	}

	public void setText(String text) {
		this.textView.setText(text);
	}

}
