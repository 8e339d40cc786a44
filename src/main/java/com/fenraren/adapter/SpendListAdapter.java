/*
 * Binds each TableRowBean to one row of a spending list by copying its numbered columns into fixed
 * fields: column 1 is the time, 2 the type, 3 the used time, 5 the name, 6 the flow and 7 the
 * cost. Column 4 is never shown as text; it only chooses whether the iv_call_type icon is shown
 * and which drawable it uses.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.bean.TableRowBean;

import java.util.List;

public class SpendListAdapter extends BaseListAdapter<TableRowBean> {
    public SpendListAdapter(Context context, List<TableRowBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_item_spendlist, parent, false);
        }
        TableRowBean b = getItem(position);
        if (b != null) {
            // Views are looked up with findViewById on every bind instead of being cached.
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            ImageView iv_call_type = (ImageView) convertView.findViewById(R.id.iv_call_type);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            TextView tv_flow = (TextView) convertView.findViewById(R.id.tv_flow);
            TextView tv_used_time = (TextView) convertView.findViewById(R.id.tv_used_time);
            TextView tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);

            tv_time.setText(b.getColumn_1());
            tv_type.setText(b.getColumn_2());
            tv_used_time.setText(b.getColumn_3());
            String icon = b.getColumn_4();
            // An empty or null label hides the icon entirely. Otherwise the icon is shown, and
            // each of the two recognized labels picks its own drawable: the first gives the red
            // up-right arrow and the second the green down-left arrow.
            if (TextUtils.isEmpty(icon)) {
                iv_call_type.setVisibility(View.GONE);
            } else {
                iv_call_type.setVisibility(View.VISIBLE);
                if ("主叫".equals(icon)) {
                    iv_call_type.setImageResource(R.drawable.icon_arrow_rightup_red);
                } else if ("被叫".equals(icon)) {
                    iv_call_type.setImageResource(R.drawable.icon_arrow_leftdown_green);
                } else {
                    // Any other label keeps the icon visible but sets resource 0, which clears
                    // whatever image a recycled row was showing.
                    try {
                        iv_call_type.setImageResource(0);
                    } catch (Exception e) {
                    }
                }
            }
            tv_name.setText(b.getColumn_5());
            tv_flow.setText(b.getColumn_6());
            tv_cost.setText(b.getColumn_7());
        }
        return convertView;
    }
}
