/*
 * Horizontal row container built from the customwidget_zan layout as soon as it is constructed.
 */
package com.beltador.carcarnet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.beltador.carcarnet.R;

import java.util.ArrayList;

public class ZanList extends LinearLayout {

	private LinearLayout zanView;
	private LinearLayout mainLayout;
	private Context context;

	private ArrayList items = new ArrayList();

	public ZanList(Context context) {
		this(context, null);
	}

	public ZanList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * 初始化一些控件
	 */
	private void initViews() {
		// Inflating with this view as the root and attaching returns this view, so zanView is this
		// view itself; ll_main is then forced horizontal in code.
		zanView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customwidget_zan,
				this);
		mainLayout = (LinearLayout) zanView.findViewById(R.id.ll_main);
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
	}

}
