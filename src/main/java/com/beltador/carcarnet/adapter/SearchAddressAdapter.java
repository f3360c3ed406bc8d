/*
 * Shows nearby places found by a search as rows with the place name, plus a check mark visible
 * only on entries whose selected flag is set. Rows are reused through a ViewHolder kept in the
 * view tag. Selection is read from the items each time a row is drawn, so the adapter holds no
 * selection state of its own.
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
import com.beltador.carcarnet.data.NearbyPlace;

import java.util.ArrayList;

/**
 * <p/>
 * 保存搜索获得的地址的列表
 *
 */
public class SearchAddressAdapter extends BaseAdapter {
    /**
     * Every element must be a NearbyPlace. The list is shared with the caller, who must call
     * notifyDataSetChanged after changing its contents or selection.
     */
    private ArrayList items;
    private Context context;

    public SearchAddressAdapter(Context context, ArrayList items) {
        super();
        this.context = context;
        this.items = items;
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

    static class ViewHolder {
        TextView address;
        ImageView chooseImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A row is inflated only when no recycled one is passed in.
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_searchaddress, parent, false);
            holder = new ViewHolder();
            holder.address = (TextView) convertView.findViewById(R.id.tv_listitem_searchaddress_address);
            holder.chooseImage = (ImageView) convertView.findViewById(R.id.img_listitem_searchaddress_ischoosed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.address.setText(((NearbyPlace) items.get(position)).name);
        // Several entries can show the mark at once if several are selected; the adapter does not
        // enforce a single choice.
        if (((NearbyPlace) items.get(position)).selected == true) {
            holder.chooseImage.setVisibility(View.VISIBLE);
        } else {
            holder.chooseImage.setVisibility(View.GONE);
        }
        return convertView;
    }

}
