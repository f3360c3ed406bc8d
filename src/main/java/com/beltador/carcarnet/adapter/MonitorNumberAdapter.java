/*
 * Lists phone number entries as rows of name and number, with a chosen or unchosen icon according
 * to each item's chosen flag. The inflater is built once from the context in the constructor and
 * reused for every new row, and rows are recycled through a ViewHolder held in the view tag.
 */
package com.beltador.carcarnet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltador.carcarnet.R;
import com.beltador.carcarnet.data.PhoneNumberItem;

import java.util.ArrayList;

/**
 * <p/>
 * 监听号码列表的适配器
 *
 */
public class MonitorNumberAdapter extends BaseAdapter {

    /**
     * Every element must be a PhoneNumberItem. The list is the caller's own, so changes to it need
     * notifyDataSetChanged.
     */
    private ArrayList items = null;
    /**
     * Created once in the constructor so that getView does not look it up for each row.
     */
    private LayoutInflater inflater;
    private Context context;

    public MonitorNumberAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds one row's three views and is stored as that row's tag.
     */
    class ViewHolder {
        TextView name;
        TextView phone;
        ImageView chooseImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_monitornumber, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.chooseImage = (ImageView) convertView.findViewById(R.id.img_haschoose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhoneNumberItem numberItem = (PhoneNumberItem) items.get(position);
        holder.name.setText(numberItem.name);
        // The phone field is what the row shows as the phone number.
        holder.phone.setText(numberItem.phone);
        // One of the two images is set in every case, so a recycled row never keeps the icon of
        // its previous item.
        if (numberItem.chosen == true) {
            holder.chooseImage.setImageResource(R.drawable.icon_choose);
        } else {
            holder.chooseImage.setImageResource(R.drawable.icon_unchoose);
        }
        return convertView;
    }

}
