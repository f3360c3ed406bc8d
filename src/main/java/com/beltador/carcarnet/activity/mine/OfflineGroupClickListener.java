package com.beltador.carcarnet.activity.mine;

import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.mapapi.map.MKOLSearchRecord;
import com.beltador.carcarnet.data.CityItem;

class OfflineGroupClickListener
	implements android.widget.ExpandableListView.OnGroupClickListener
{

	final OfflineActivity activity;

	OfflineGroupClickListener(OfflineActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * cityType 1 groups toggle their expansion, and cityType 2 starts that city's download and
	 * marks it running. Other types do nothing. It always returns true to consume the click.
	 */
	public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id)
	{
		MKOLSearchRecord record = ((CityItem)activity.provinceItems.get(groupPosition)).record;
		if(record.cityType == 1)
		{
			if(activity.allCityListView.isGroupExpanded(groupPosition))
				activity.allCityListView.collapseGroup(groupPosition);
			else
				activity.allCityListView.expandGroup(groupPosition);
		} else
		if(record.cityType == 2)
		{
			activity.offlineMap.start(record.cityID);
			activity.clickLocalMapListButton(null);
			activity.setStateRunning(String.valueOf(record.cityID));
		}
		return true;
	}
}
