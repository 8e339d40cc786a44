package com.fenraren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 积分商城“我的帐户”列表：每行一个图标和标题（我的订单、我的收藏、我的收货地址）。
 */
class ConvertAccountListAdapter extends BaseAdapter {

	private Context context;
	private List<ListBean> listdatas;

	public ConvertAccountListAdapter(Context context, List<ListBean> listdatas) {
		this.context = context;
		this.listdatas = listdatas;
	}

	@Override
	public int getCount() {
		return listdatas.size();
	}

	@Override
	public Object getItem(int position) {
		return listdatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.convert_account_list_item, null);
		}
		// ConvertMainActivity.onItemClick matches the rows by this title text.
		TextView item_tv = (TextView) convertView.findViewById(R.id.item_tv);
		item_tv.setText(listdatas.get(position).title);
		item_tv.setCompoundDrawablesWithIntrinsicBounds(listdatas.get(position).picture, 0, 0, 0);
		return convertView;
	}
}
