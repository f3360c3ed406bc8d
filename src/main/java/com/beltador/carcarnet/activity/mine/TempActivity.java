/*
 * Activity that only inflates the activity_temp layout on creation and adds no behavior of its
 * own.
 */
package com.beltador.carcarnet.activity.mine;

import android.app.Activity;
import android.os.Bundle;

import com.beltador.carcarnet.R;

public class TempActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp);
	}
}
