/*
 * Feeds a list view with alarm rows. Each element of the shared list is cast to AlarmData and
 * shown in two text views: the type label, device name and trigger time, then the receive time.
 * Rows are recycled through a ViewHolder kept in the view's tag, so findViewById runs only when a
 * new row is inflated.
 */
package com.beltador.carcarnet.lanbingnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltador.carcarnet.R;
import com.beltador.carcarnet.common.MapUtils;
import com.beltador.carcarnet.common.TimeHelper;
import com.beltador.carcarnet.data.AlarmData;

import java.util.ArrayList;

public class AlarmMessageAdapter extends BaseAdapter{
	
	private Context context;
	
	/**
	 * Raw list. Every element must be an AlarmData, or the cast in getView throws
	 * ClassCastException.
	 */
	private ArrayList items;

	public AlarmMessageAdapter(Context context, ArrayList items) {
		
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		
		if(null == convertView) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_alarmmessage, parent, false);
			
			viewHolder = new ViewHolder();
			
			viewHolder.infoView = (TextView) convertView.findViewById(R.id.tv_alarminfo);
			
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_alarmreceivetime);
			
			convertView.setTag(viewHolder);
						
			
		} else {
			
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		AlarmData item = (AlarmData) items.get(position);
		
		TimeHelper helper = new TimeHelper();
		helper.setTimeSeconds(item.gpsTime);

		String alarmContent = MapUtils.getTypeLabel(item.alarmType) + "!" + "\r\n";
		alarmContent += item.deviceName + "于 " + helper.getYearLabel() + "触发" ;
		
		viewHolder.infoView.setText(alarmContent);
		
		// The one TimeHelper is reused here. It is reset to receiveTime only after the info text
		// has been built from gpsTime, so these steps must stay in this order.
		helper.setTimeSeconds(item.receiveTime);
		
		viewHolder.timeView.setText(helper.getYearLabel());
		
		return convertView;
	}	
	
	static class ViewHolder{
		
		TextView infoView, timeView;
	}

}
