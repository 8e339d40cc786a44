/*
 * Binds TitleListBean items to cards that have three title fields and a nested VerticalListView.
 * The bean's list of maps is shown in the nested list through a SimpleAdapter, which copies each
 * map's "name" and "value" entries into tv_name and tv_value of its item layout.
 */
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

import java.util.HashMap;
import java.util.List;

public class TwoTitleListViewAdapter extends BaseListAdapter<TitleListBean> {
    public TwoTitleListViewAdapter(Context context, List<TitleListBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_item_twotitle_listview, parent, false);
        }
        TitleListBean bean = getItem(position);
        if (bean != null) {
            TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
            TextView tv_right_title = ViewHolder.get(convertView, R.id.tv_right_title);
            TextView tv_bottom_title = ViewHolder.get(convertView, R.id.tv_bottom_title);
            VerticalListView lv_detail = ViewHolder.get(convertView, R.id.lv_detail);

            tv_title.setText(bean.getTitle());
            tv_right_title.setText(bean.getRightTitle());
            tv_bottom_title.setText(bean.getBottomTitle());
            List<HashMap<String, String>> data = bean.getData();
            // A new SimpleAdapter is created on every bind, so a recycled card always shows the
            // current bean's rows and not those of the previous bean.
            lv_detail.setAdapter(new SimpleAdapter(mContext, data, R.layout.view_item_name_value,
                    new String[]{"name", "value"}, new int[]{R.id.tv_name, R.id.tv_value}));
        }
        return convertView;
    }
}
