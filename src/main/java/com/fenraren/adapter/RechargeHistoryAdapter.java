package com.fenraren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.bean.RechargeHistory;
import com.fenraren.util.ViewHolder;

import java.util.List;

/**
 * Charge records: date, amount, balance after the charge and kind of charge per row.
 */
public class RechargeHistoryAdapter extends BaseListAdapter<RechargeHistory> {

    public RechargeHistoryAdapter(Context context, List<RechargeHistory> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recharge_history_item, parent, false);
        }
        RechargeHistory item = getItem(position);
        if (item != null) {
            ((TextView) ViewHolder.get(convertView, R.id.recharge_item1)).setText(item.getTv_date());
            ((TextView) ViewHolder.get(convertView, R.id.recharge_item2)).setText(item.getTv_amount());
            ((TextView) ViewHolder.get(convertView, R.id.recharge_item3)).setText(item.getTv_balance());
            ((TextView) ViewHolder.get(convertView, R.id.recharge_item4)).setText(item.getTv_type());
        }
        return convertView;
    }
}
