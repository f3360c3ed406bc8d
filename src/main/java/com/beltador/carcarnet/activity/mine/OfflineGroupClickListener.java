package com.beltador.carcarnet.activity.mine;

import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.mapapi.map.MKOLSearchRecord;
import com.beltador.carcarnet.data.CityItem;

class OfflineGroupClickListener
	implements android.widget.ExpandableListView.OnGroupClickListener
{

	final OfflineActivity activity;

	OfflineGroupClickListener(OfflineActivity offlineactivity1)
	{
		activity = offlineactivity1;
	}

	/**
	 * cityType 1 groups toggle their expansion, and cityType 2 starts that city's download and
	 * marks it running. Other types do nothing. It always returns true to consume the click.
	 */
	public boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l)
	{
		MKOLSearchRecord mkolsearchrecord = ((CityItem)activity.provinceItems.get(i)).record;
		if(mkolsearchrecord.cityType == 1)
		{
			if(activity.allCityListView.isGroupExpanded(i))
				activity.allCityListView.collapseGroup(i);
			else
				activity.allCityListView.expandGroup(i);
		} else
		if(mkolsearchrecord.cityType == 2)
		{
			activity.offlineMap.start(mkolsearchrecord.cityID);
			activity.clickLocalMapListButton(null);
			activity.setStateRunning(String.valueOf(mkolsearchrecord.cityID));
		}
		return true;
	}
}
