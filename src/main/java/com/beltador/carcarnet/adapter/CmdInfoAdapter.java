/*
 * Turns a list of CmdItem elements into rows that show each command's name and, when hasMore is
 * set, an arrow image. It keeps the caller's list, so the caller changes it and then calls
 * notifyDataSetChanged. Rows are recycled through a ViewHolder stored as the view's tag.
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
import com.beltador.carcarnet.data.CmdItem;

import java.util.ArrayList;

/**
 * <p/>
 * 指令列表的适配器
 *
 */
public class CmdInfoAdapter extends BaseAdapter {
    private ArrayList items;
    private Context context;

    public CmdInfoAdapter(Context context, ArrayList items) {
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
        TextView cmdName;
        ImageView moreImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is none to reuse; a reused row carries its holder
        // in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_cmdinfo, parent, false);
            holder = new ViewHolder();
            holder.cmdName = (TextView) convertView.findViewById(R.id.tv_cmdname);
            holder.moreImage = (ImageView) convertView.findViewById(R.id.img_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.cmdName.setText(((CmdItem) items.get(position)).name);
        // Visibility is set both ways because a recycled row keeps the state left by the item it
        // showed before.
        if (((CmdItem) items.get(position)).hasMore == true) {
            holder.moreImage.setVisibility(View.VISIBLE);
        } else {
            holder.moreImage.setVisibility(View.GONE);
        }
        return convertView;
    }
}
