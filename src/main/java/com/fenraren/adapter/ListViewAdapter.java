/*
 * Binds each ReDianBean in the list to a row inflated from myinfo_list_item, showing an icon and a
 * service name. A ViewHolder stored in the row's tag keeps the looked-up child views, so a
 * recycled row skips the findViewById calls. The bean's icon field is read as a numeric drawable
 * resource id, not as an image address.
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

public class ListViewAdapter extends ArrayAdapter<ReDianBean> {

	private LayoutInflater mLayoutInflater;
	private ListView mListView;

	public ListViewAdapter(Context context, List<ReDianBean> list, ListView listView) {
		// Resource id 0 is passed because getView inflates every row itself, so ArrayAdapter's own
		// row inflation is not used for these rows.
		super(context, 0, list);
		this.mLayoutInflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mListView = listView;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.myinfo_list_item,
					parent, false);
			holder = new ViewHolder();
			holder.parent = convertView;
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.thumbnail);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ReDianBean bean = getItem(position);
		// The icon value must be a decimal resource id string; any other text, such as a URL,
		// makes parseInt throw NumberFormatException.
		holder.thumbnail.setImageResource(Integer.parseInt(bean.getIcon_url()));
		holder.title.setText(bean.getServiceName());
		return convertView;
	}

	class ViewHolder {
		View parent;
		ImageView thumbnail;
		TextView title;
		int _id;
	}
}
