/*
 * Maps each of the three tab-item view IDs to a TabHost tab chosen by tag, in order recentmonitor,
 * devicelist and myinfo; clicks from any other view change nothing.
 */
package com.beltador.carcarnet.activity.mine;

import android.view.View;

import com.beltador.carcarnet.R;

class MainTabClickListener implements android.view.View.OnClickListener
{

	final MainActivity activity;

	MainTabClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.tab_item_1:
		{
			activity.tabHost.setCurrentTabByTag("recentmonitor");
			break;
		}
		case R.id.tab_item_2:
		{
			activity.tabHost.setCurrentTabByTag("devicelist");
			break;
		}
		case R.id.tab_item_3:
		{
			activity.tabHost.setCurrentTabByTag("myinfo");
			break;
		}
		}
	}
}
