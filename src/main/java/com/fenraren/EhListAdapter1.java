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

import com.fenraren.bean.ConvertGridBean;

import java.util.List;

/**
 * 体验厅阅读列表：每行一本书（名称、出处、免费/热门标志），点击进入阅读详情。
 */
class EhListAdapter1 extends BaseAdapter implements AdapterView.OnItemClickListener {

	private Context context = null;
	private List<ConvertGridBean> gridBeans = null;

	public EhListAdapter1(Context context, List<ConvertGridBean> gridBeans) {
		this.context = context;
		this.gridBeans = gridBeans;
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.eh_listview_oneitem, null);
			holder.name = (TextView) convertView.findViewById(R.id.eh_list_name);
			holder.author = (TextView) convertView.findViewById(R.id.eh_list_author);
			holder.hot_or_free = (ImageView) convertView.findViewById(R.id.eh_list_hot_free1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置图标
		if ("1".equals(gridBeans.get(position).getFavored())) {
			holder.hot_or_free.setImageResource(R.drawable.experience_free);
		} else if ("2".equals(gridBeans.get(position).getFavored())) {
			holder.hot_or_free.setImageResource(R.drawable.experience_hot);
		} else {
			holder.hot_or_free.setImageDrawable(null);
		}

		holder.name.setText(gridBeans.get(position).getGiftSortName());
		holder.author.setText(gridBeans.get(position).getGiftType());
		return convertView;
	}

	private class ViewHolder {
		private TextView name; // 书名
		private TextView author; // 出处
		private ImageView hot_or_free; // 收费形式标志
	}

	/**
	 * 点击进入阅读详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		context.startActivity(new Intent(context, IreadDetailActivity.class).putExtra("_id",
				gridBeans.get(position).getGiftid()));
	}
}
