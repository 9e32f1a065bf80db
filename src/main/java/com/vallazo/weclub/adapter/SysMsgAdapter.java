/*
 * List adapter for system messages. getView reuses a row view when it is given one, otherwise
 * inflates item_sys_msg, then writes the message's content and created text into the row's two
 * text views.
 */
package com.vallazo.weclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vallazo.weclub.R;
import com.vallazo.weclub.model.SysMsg;

import java.util.List;

/**
 * 系统消息列表: one row per message, its content and when it was sent.
 */
public class SysMsgAdapter extends ArrayAdapter<SysMsg> {

    public SysMsgAdapter(Context context, List<SysMsg> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_sys_msg, parent, false);
        }
        // Both text views are set on every call, so a recycled row never keeps an earlier
        // message's text. The created value is shown as given, with no formatting.
        SysMsg sysMsg = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_sys_msg_tv_content)).setText(sysMsg.getContent());
        ((TextView) convertView.findViewById(R.id.item_sys_msg_tv_created)).setText(sysMsg.getCreated());
        return convertView;
    }
}
