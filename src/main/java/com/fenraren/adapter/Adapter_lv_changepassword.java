package com.fenraren.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.util.ViewHolder;

import java.util.ArrayList;

/**
 * The password kinds of the change-password drop-down. A tap sends message 1 to the screen's
 * handler with the row index under "selIndex".
 */
public class Adapter_lv_changepassword extends BaseListAdapter<String> {

    private Handler handler;

    public Adapter_lv_changepassword(Context context, ArrayList<String> datas, Handler handler) {
        super(context, datas);
        this.handler = handler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_item_list_changepassword, parent, false);
        }
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        tv_title.setText(getItem(position));
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage(1);
                Bundle data = new Bundle();
                data.putInt("selIndex", position);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }
}
