package com.fenraren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.model.ServiceItem;
import com.fenraren.util.ViewHolder;

import java.util.List;

/**
 * Rows of a service menu: icon, title and description of each ServiceItem. The screen handles the
 * taps through the list's item click listener.
 */
public class ServiceItemAdapter extends BaseListAdapter<ServiceItem> {

    public ServiceItemAdapter(Context context, List<ServiceItem> mList, ListView listView) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spending_list_item, parent, false);
        }
        ServiceItem item = getItem(position);
        if (item != null) {
            ImageView iv_icon = ViewHolder.get(convertView, R.id.spending_item1);
            TextView tv_title = ViewHolder.get(convertView, R.id.spending_item2);
            TextView tv_description = ViewHolder.get(convertView, R.id.spending_item3);
            try {
                iv_icon.setImageResource(Integer.parseInt(item.getIcon()));
            } catch (NumberFormatException e) {
                iv_icon.setImageDrawable(null);
            }
            tv_title.setText(item.getTitle());
            tv_description.setText(item.getDescription());
        }
        return convertView;
    }
}
