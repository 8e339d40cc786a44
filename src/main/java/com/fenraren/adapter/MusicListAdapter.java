/*
 * Fills each list row with a title, an intro text and a thumbnail loaded through AsyncImageLoader.
 * getView reuses inflated rows through a ViewHolder kept in the row's tag. It shows a cached
 * drawable at once, or a default image until the loader's callback sets the picture. The callback
 * finds its ImageView by URL tag through the ListView, so a row that has been recycled for another
 * URL is not overwritten.
 */
package com.fenraren.adapter;

import android.content.Context;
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

import java.util.List;

public class MusicListAdapter extends ArrayAdapter<BuessBean> {

	static class ViewHolder {

		int _id;
		TextView title;
		TextView author;
		ImageView thumbnail;
		View parent;
	}

	private AsyncImageLoader asyncImageLoader;
	private LayoutInflater mLayoutInflater;
	private ListView mListView;

	public MusicListAdapter(Context context, List<BuessBean> arraylist, ListView listview) {
		// Resource 0 is passed because getView inflates its own layout.
		super(context, 0, arraylist);
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		mLayoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
		mListView = listview;
		asyncImageLoader = new AsyncImageLoader(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		BuessBean buessbean = getItem(position);
		ViewHolder viewholder;
		// ViewHolder缓存，增效
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.music_list_snippet, parent, false);
			viewholder = new ViewHolder();
			viewholder.parent = convertView;
			viewholder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			viewholder.title = ((TextView) (convertView.findViewById(R.id.title)));
			viewholder.author = ((TextView) (convertView.findViewById(R.id.author)));
			convertView.setTag(viewholder);

		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// 异步加载图片
		if (buessbean.getDo_Url() != null) {
			// The callback later searches for this URL tag, so it must be set before loading
			// starts.
			viewholder.thumbnail.setTag(buessbean.getDo_Url());
			// 加载动态图片
			Drawable cachedImage = asyncImageLoader.loadDrawable(buessbean.getDo_Url(), null, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});
			if (cachedImage == null) {
				viewholder.thumbnail.setImageResource(R.drawable.imusic_default);
			} else {
				viewholder.thumbnail.setImageDrawable(cachedImage);
			}
		} else {
			// Clearing the tag keeps a load started for this view's earlier item from landing
			// here.
			viewholder.thumbnail.setTag(null);
			viewholder.thumbnail.setImageResource(R.drawable.imusic_default);
		}
		// 设置标题和作者
		viewholder.title.setText(buessbean.getBs_Name());
		viewholder.author.setText(buessbean.getBs_Intro());
		return convertView;
	}
}
