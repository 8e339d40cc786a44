/*
 * Fills list rows of R.layout.adapter_thqds from BuessBean items, copying five bean fields into
 * five text views. Inflated rows are reused through a ViewHolder kept in the view's tag.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.bean.BuessBean;

import java.util.List;

/**
 * 每日流量
 */
public class DailyFlowListAdapter extends ArrayAdapter<BuessBean> {
	private LayoutInflater mLayoutInflater;
	@SuppressWarnings("unused")
	private ListView mListView;
	@SuppressWarnings("unused")
	private Context thiscontext;

	public DailyFlowListAdapter(Context context, List<BuessBean> file_list,
			ListView listView) {
		// Resource 0 is not used for inflation, since getView inflates its own layout.
		super(context, 0, file_list);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = listView;
		thiscontext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BuessBean buessBean = getItem(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.adapter_thqds,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_1);
			viewHolder.author = (TextView) convertView.findViewById(R.id.tv_2);
			viewHolder.operation = (TextView) convertView
					.findViewById(R.id.tv_3);

			viewHolder.version = (TextView) convertView.findViewById(R.id.tv_4);
			viewHolder.softlength = (TextView) convertView
					.findViewById(R.id.tv_5);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each holder field gets a bean field regardless of its name: title shows Bs_Type, author
		// Bs_Name, operation Bs_Intro, version Bs_Describe and softlength Bs_Icon, matching tv_1
		// to tv_5.
		viewHolder.title.setText(buessBean.getBs_Type());
		viewHolder.author.setText(buessBean.getBs_Name());
		viewHolder.operation.setText(buessBean.getBs_Intro());

		viewHolder.version.setText(buessBean.getBs_Describe());
		viewHolder.softlength.setText(buessBean.getBs_Icon());

		// Visibility is set on every bind, so a recycled row always shows the author field.
		viewHolder.author.setVisibility(View.VISIBLE);

		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView operation;
		TextView author;

		TextView version;
		TextView softlength;

	}

}
