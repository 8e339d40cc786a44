/*
 * Shows a list of reading works, each row with a cover thumbnail, name, author and category.
 * Thumbnails load through AsyncImageLoader: the ImageView is tagged with the icon URL, any
 * drawable the loader returns at once is shown, and the callback later finds the view in the
 * ListView by that tag. Rows with no icon, or whose image is not yet returned, show
 * R.drawable.iread_default.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.bean.BuessBean;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.util.TrackingHelper;

import java.util.List;

public class IreadListAdapter extends ArrayAdapter<BuessBean> {
	private LayoutInflater mLayoutInflater;
	private ListView mListView;
	private AsyncImageLoader asyncImageLoader;

	public IreadListAdapter(Context context, List<BuessBean> file_list,
			ListView listView) {
		super(context, 0, file_list);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = listView;
		asyncImageLoader = new AsyncImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BuessBean buessBean = getItem(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.iread_list_snippet,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.parent = convertView;
			viewHolder.thumbnail = (ImageView) convertView
					.findViewById(R.id.thumbnail);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.author = (TextView) convertView
					.findViewById(R.id.author);
			viewHolder.operation = (TextView) convertView
					.findViewById(R.id.tv_des);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows reuse views, so each branch below resets both the tag and the image; otherwise a
		// recycled thumbnail could keep an earlier row's picture.
		if (buessBean.getBs_Icon() != null) {
			viewHolder.thumbnail.setTag(buessBean.getBs_Icon());

			Drawable draw = asyncImageLoader.loadDrawable(
					buessBean.getBs_Icon(), null,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// The search runs over the ListView rather than the holder, because by
							// the time loading ends this row may have been recycled for another
							// URL. If no view matches, nothing is updated.
							ImageView imageViewByTag = (ImageView) mListView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			if (draw == null) {
				viewHolder.thumbnail.setImageResource(R.drawable.iread_default);
			} else {
				viewHolder.thumbnail.setImageDrawable(draw);
			}
		} else {
			// Clearing the tag means a load still pending for this view's previous URL finds no
			// view to update.
			viewHolder.thumbnail.setTag(null);
			viewHolder.thumbnail.setImageResource(R.drawable.iread_default);
		}

		viewHolder.title.setText(buessBean.getBs_Name());

		viewHolder.author.setText("作者:" + buessBean.getAccredit());
		viewHolder.author.setTextColor(Color.parseColor("#8090a6"));
		// A null or empty category shows the "暂无分类" placeholder. Any exception here is reported to
		// TrackingHelper, and the row still renders.
		try {
			if (buessBean.getBs_Intro() == null
					|| buessBean.getBs_Intro().equals("")) {
				viewHolder.operation.setText("分类:暂无分类");
			} else {
				viewHolder.operation.setText("分类:" + buessBean.getBs_Intro());
			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("getView", e);
		}
		viewHolder.operation.setTextColor(Color.parseColor("#8090a6"));

		return convertView;
	}

	class ViewHolder {
		ImageView thumbnail; // 缩略图
		TextView title; // 作品名
		TextView author; // 作者
		TextView operation; // 分类
		int _id; // 作品ID
		View parent;
	}
}
