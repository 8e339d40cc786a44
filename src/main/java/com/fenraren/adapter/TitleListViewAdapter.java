package com.fenraren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.bean.TitleListBean;
import com.fenraren.util.ViewHolder;
import com.fenraren.view.VerticalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Row with one title and a nested vertical list of name/value pairs (the fees of a bill item or
 * the usage of a package item).
 */
public class TitleListViewAdapter extends BaseListAdapter<TitleListBean> {

    public TitleListViewAdapter(Context context, List<TitleListBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_item_title_listview, parent, false);
        }
        TitleListBean bean = getItem(position);
        if (bean != null) {
            TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
            VerticalListView lv_detail = ViewHolder.get(convertView, R.id.lv_detail);

            tv_title.setText(bean.getTitle());
            // An item that came without rows shows its title only.
            List<HashMap<String, String>> data = bean.getData();
            if (data == null) {
                data = new ArrayList<HashMap<String, String>>();
            }
            lv_detail.setAdapter(new SimpleAdapter(mContext, data, R.layout.view_item_name_value,
                    new String[]{"name", "value"}, new int[]{R.id.tv_name, R.id.tv_value}));
        }
        return convertView;
    }
}
