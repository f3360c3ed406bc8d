package com.beltador.carcarnet.activity.mine;

import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.mapapi.map.MKOLSearchRecord;
import com.beltador.carcarnet.data.CityItem;

import java.util.ArrayList;

class OfflineChildClickListener implements android.widget.ExpandableListView.OnChildClickListener
{

	final OfflineActivity activity;
	
	OfflineChildClickListener(OfflineActivity activity){
		this.activity = activity;
	}

	/**
	 * cityItems holds one list per group, indexed by groupPosition and then childPosition. State
	 * is keyed by the city ID as a string. It returns true to consume the click.
	 */
	public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id)
	{
		MKOLSearchRecord record = ((CityItem)((ArrayList)activity.cityItems.get(groupPosition)).get(childPosition)).record;
		activity.offlineMap.start(record.cityID);
		activity.clickLocalMapListButton(null);
		activity.setStateRunning(String.valueOf(record.cityID));
		return true;
	}
}
