package com.beltador.carcarnet.activity.mine;

import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.mapapi.map.MKOLSearchRecord;
import com.beltador.carcarnet.data.CityItem;

import java.util.ArrayList;

class OfflineChildClickListener implements android.widget.ExpandableListView.OnChildClickListener
{

	final OfflineActivity activity;
	
	OfflineChildClickListener(OfflineActivity offlineactivity1){
		activity = offlineactivity1;
	}

	/**
	 * cityItems holds one list per group, indexed by group i and then child j. State is keyed by
	 * the city ID as a string. It returns true to consume the click.
	 */
	public boolean onChildClick(ExpandableListView expandablelistview, View view, int i, int j, long l)
	{
		MKOLSearchRecord mkolsearchrecord = ((CityItem)((ArrayList)activity.cityItems.get(i)).get(j)).record;
		activity.offlineMap.start(mkolsearchrecord.cityID);
		activity.clickLocalMapListButton(null);
		activity.setStateRunning((new StringBuilder(String.valueOf(mkolsearchrecord.cityID))).toString());
		return true;
	}
}
