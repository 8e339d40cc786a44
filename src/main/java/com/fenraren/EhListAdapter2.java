/*
 * Shows BuessBean items in rows with the name, the intro and a free or hot badge taken from the
 * icon code. The same object handles item clicks and starts IMusicDetailActivity with the tapped
 * bean. Clicks reach it only if the list view sets it as its OnItemClickListener as well as its
 * adapter.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.bean.BuessBean;

import java.util.List;

class EhListAdapter2 extends BaseAdapter implements AdapterView.OnItemClickListener {

	private Context context = null;
	private List<BuessBean> gridBeans = null;

	@Override
	public int getCount() {
		// The bean list must not be null. Its reference is kept, so changes to that list show up
		// after notifyDataSetChanged.
		return gridBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return gridBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		ViewHolder holder;

		// Each row view is inflated only once, and its holder caches the three child views for
		// later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.eh_listview_oneitem, null);
			holder.name = (TextView) convertView.findViewById(R.id.eh_list_name);
			holder.author = (TextView) convertView.findViewById(R.id.eh_list_author);
			holder.hot_or_free = (ImageView) convertView.findViewById(R.id.eh_list_hot_free1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置图标
		if ("1".equals(gridBeans.get(position).getBs_Icon())) {
			holder.hot_or_free.setImageResource(R.drawable.experience_free);
		} else if ("2".equals(gridBeans.get(position).getBs_Icon())) {
			holder.hot_or_free.setImageResource(R.drawable.experience_hot);
		} else {
			holder.hot_or_free.setImageDrawable(null);
		}

		holder.name.setText(gridBeans.get(position).getBs_Name());
		holder.author.setText(gridBeans.get(position).getBs_Intro());
		return convertView;

	}


	public EhListAdapter2(Context context, List<BuessBean> gridBeans) {
		this.context = context;
		this.gridBeans = gridBeans;
	}

	private class ViewHolder {
		private TextView name; // 歌曲名
		private TextView author; // 歌手
		private ImageView hot_or_free; // 收费形式标志
	}

	/**
	 * 增加点击事件
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped bean is attached under MUSICKEY, which needs BuessBean to be Serializable or
		// Parcelable, and an empty _id is passed with it.
		context.startActivity(new Intent(context, IMusicDetailActivity.class).putExtra("MUSICKEY", gridBeans.get(position)).putExtra("_id","" ));
	}
}
