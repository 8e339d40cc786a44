/*
 * Fills each row with an icon, a service name and a short detail taken from a ReDianBean. Inflated
 * rows are reused through a ViewHolder stored in the row's tag.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.bean.ReDianBean;

import java.util.List;

public class MyInfoAppListAdapter extends ArrayAdapter<ReDianBean> {

	static class ViewHolder {

		int _id;
		TextView title;
		TextView author;
		ImageView img;
		ImageView thumbnail;
		View parent;
	}

	private LayoutInflater mLayoutInflater;
	private ListView mListView;

	public MyInfoAppListAdapter(Context context, List<ReDianBean> arraylist, ListView listview) {
		super(context, 0, arraylist);
		// Same value as Context.LAYOUT_INFLATER_SERVICE.
		mLayoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
		mListView = listview;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// ViewHolder缓存，增效
		if (convertView == null) {
			// The row is inflated without being attached to the parent, because the ListView adds
			// it itself.
			convertView = mLayoutInflater.inflate(R.layout.myinfo_list_snippet, parent, false);
			viewholder = new ViewHolder();
			viewholder.parent = convertView;
			viewholder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			viewholder.title = ((TextView) (convertView.findViewById(R.id.title)));
			viewholder.author = ((TextView) (convertView.findViewById(R.id.author)));
			viewholder.img = ((ImageView) (convertView.findViewById(R.id.assedid)));
			convertView.setTag(viewholder);

		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The icon URL must hold a numeric drawable id. Integer.parseInt throws
		// NumberFormatException for null or non-numeric text, and this row would then fail to
		// render.
		ReDianBean redianbean = getItem(position);
		// 图标地址中保存的是资源 id
		viewholder.thumbnail.setImageResource(Integer.parseInt(redianbean.getIcon_url()));
		// 设置标题和作者
		viewholder.title.setText(redianbean.getServiceName());
		viewholder.author.setText(redianbean.getShortDetail());
		// The extra image is hidden on every row, including recycled ones.
		viewholder.img.setVisibility(View.GONE);
		return convertView;
	}
}
