package com.fenraren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.util.ViewHolder;

import java.util.List;

/**
 * One row per city or district name of the area pickers.
 */
public class AreaAdapter extends BaseListAdapter<String> {

    public AreaAdapter(Context context, List<String> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.area_item, parent, false);
        }
        TextView tv_area = ViewHolder.get(convertView, R.id.tv_area);
        tv_area.setText(getItem(position));
        return convertView;
    }
}
