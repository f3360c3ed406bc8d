/*
 * Turns a list of CmdStatus records into rows with the command name, status label, device reply
 * and send date, each behind a fixed label prefix. The list is the caller's own, and rows are
 * reused through a ViewHolder kept in the view tag.
 */
package com.beltador.carcarnet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltador.carcarnet.R;
import com.beltador.carcarnet.common.TimeHelper;
import com.beltador.carcarnet.data.CmdStatus;
import com.beltador.carcarnet.data.CmdStatusUtil;

import java.util.ArrayList;

/**
 * <p/>
 * 指令执行结果列表的适配器
 *
 */
public class CmdStatusAdapter extends BaseAdapter {

    /**
     * Every element must be a CmdStatus, or the cast in getView fails.
     */
    private ArrayList items;
    private Context context;

    public CmdStatusAdapter(Context context, ArrayList items) {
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

    /**
     * Ids are positions, so an item's id changes when items before it are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView cmdName;
        TextView cmdStatus;
        TextView deviceResponse;
        TextView sendTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflating against parent without attaching keeps the row's layout params and leaves
        // adding the row to the list.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_cmdstatus, parent, false);
            holder = new ViewHolder();
            holder.cmdName = (TextView) convertView.findViewById(R.id.tv_cmdname);
            holder.cmdStatus = (TextView) convertView.findViewById(R.id.tv_cmdstatus);
            holder.deviceResponse = (TextView) convertView.findViewById(R.id.tv_deviceresponse);
            holder.sendTime = (TextView) convertView.findViewById(R.id.tv_responsetime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CmdStatus cmdStatus = (CmdStatus) items.get(position);
        holder.cmdName.setText("指令名：" + cmdStatus.command);
        // The status code is turned into text by CmdStatusUtil, the same way as on the command
        // detail screen.
        holder.cmdStatus.setText("指令状态：" + CmdStatusUtil.getStatusText(cmdStatus.status));
        // response must not be null; an empty string means the device has not replied yet.
        if (cmdStatus.response.length() > 0) {
            holder.deviceResponse.setText("设备响应：" + cmdStatus.response);
        } else {
            holder.deviceResponse.setText("设备尚未响应");
        }
        // A fresh TimeHelper per row turns sendTime, in seconds, into the date label.
        TimeHelper timeHelper = new TimeHelper();
        timeHelper.setTimeSeconds(cmdStatus.sendTime);
        holder.sendTime.setText("指令发送时间：" + timeHelper.getDateLabel());
        return convertView;
    }
}
