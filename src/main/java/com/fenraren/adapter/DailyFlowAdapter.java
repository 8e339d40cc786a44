/*
 * Renders daily flow records as list rows, each showing a formatted date and the flow value from a
 * FlowList item.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.bean.FlowList;
import com.fenraren.util.CommonUtil;

import java.util.List;

/**
 * 每日流量
 */
public class DailyFlowAdapter extends ArrayAdapter<FlowList> {
	private LayoutInflater mLayoutInflater;

	public DailyFlowAdapter(Context context, List<FlowList> file_list) {
		// Resource id 0 is not used for inflation, because getView inflates
		// R.layout.dailyflow_item itself.
		super(context, 0, file_list);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FlowList flowlist = getItem(position);
		ViewHolder viewHolder;

		// Views are inflated and looked up once per row. Recycled rows reuse the ViewHolder stored
		// as the tag, so both text views are rewritten on every call.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.dailyflow_item,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.date = (TextView) convertView.findViewById(R.id.tv_1);
			viewHolder.flow = (TextView) convertView.findViewById(R.id.tv_2);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.date.setText(CommonUtil.getDate2(flowlist.getDate()));
		viewHolder.flow.setText(flowlist.getFlow());

		return convertView;
	}

	class ViewHolder {
		TextView date;
		TextView flow;
	}

}
