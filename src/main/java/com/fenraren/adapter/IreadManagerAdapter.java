/*
 * Drives a two-group expandable list of ApkBean records: group 0 holds listening records and group
 * 1 purchase records, as getGroup labels them. setArray supplies the lists indexed by group, and
 * getChildView binds each record, loads its icon, and wires a delete button and a row click. Group
 * 0 rows show playback progress, can be deleted, and open IreadVoiceActivity. Group 1 rows show
 * order time and price and open IreadDetailActivity. When an icon load finishes, Callback
 * refreshes the whole list.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.IreadDetailActivity;
import com.fenraren.IreadVoiceActivity;
import com.fenraren.R;
import com.fenraren.bean.ApkBean;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.GvMainDao;

import java.util.ArrayList;

/* *
 * List Adapter with asynchronous icon loading
 */
public class IreadManagerAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener {
	
	private AsyncImageLoader asyncImageLoader;

	private Context context;

	/**
	 * Holds one list per group at index 0 and 1; a null entry counts as an empty group.
	 */
	private ArrayList<?>[] list = new ArrayList[2];

	public IreadManagerAdapter(Context context_) {
		context = context_;

		asyncImageLoader = new AsyncImageLoader(context);
	}

	/**
	 * Replaces the whole array. getGroupCount reports two groups, so the array needs at least two
	 * entries: listening records first, purchase records second.
	 */
	public void setArray(ArrayList<ApkBean>... array) {
		list = array;
	}
 

	@Override
	public ApkBean getChild(int groupPosition, int childPosition) {
		return (ApkBean) list[groupPosition].get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, final ViewGroup parent) {

		final int 	gPosition = groupPosition;
		
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.iread_list_snippet_manager, null);
			holder = new Holder();
			convertView.setTag(holder);

			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.thumbnail);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.operation = (TextView) convertView
					.findViewById(R.id.tv_des);
			holder.assesid = (ImageView) convertView.findViewById(R.id.assedid);
			holder.btncancel = (Button) convertView.findViewById(R.id.btncancel);
			
		} else {
			holder = (Holder) convertView.getTag();
		}

		final ApkBean apkbean = getChild(groupPosition, childPosition);
		if (apkbean.getUrl_icon() != null) {
			loadImage(holder.thumbnail, apkbean);
		} else {
			holder.thumbnail.setImageResource(R.drawable.icon_wz3g);
		}
		holder.title.setText(apkbean.getTitle());
		// A new listener is set on every bind so it captures this row's bean. Deleting removes the
		// log keyed by the bean's version through GvMainDao, then removes the bean from list[0]
		// and refreshes the list.
		holder.btncancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				GvMainDao dao =new GvMainDao(context);
				dao.deleteReadLog(apkbean.getVersion());
				list[0].remove(apkbean);
				IreadManagerAdapter.this.notifyDataSetChanged();
			}
		});
		// Only listening records can be deleted, which is why the listener above removes from
		// list[0] alone.
		if(gPosition == 1)//购买记录隐藏删除按钮
		{
			holder.btncancel.setVisibility(View.GONE);
		}else{
			holder.btncancel.setVisibility(View.VISIBLE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Both kinds pass the version as "_id". Listening records also pass the title, the
				// tag as "_fid" and the state as "_playtime".
				Intent intent =new Intent();
				intent.putExtra("_id", apkbean.getVersion());
   				if(gPosition==0)//收听记录
				{
   					intent.putExtra("_title",apkbean.getTitle());
    				intent.putExtra("_fid", apkbean.getTag());
    				intent.putExtra("_playtime", apkbean.getState());// 播放进度
					intent.setClass(view.getContext(), IreadVoiceActivity.class);
				}else{//购买记录
					intent.setClass(view.getContext(), IreadDetailActivity.class);
				}
				context.startActivity(intent);
			}
		});
		if(groupPosition == 0)
		{
			// For group 0, state holds elapsed play time in milliseconds. For group 1, getPagName
			// gives the price in hundredths, so "250" shows as 2.5元, and length holds the order
			// time. A non-numeric value throws NumberFormatException from parseLong or
			// parseDouble.
			holder.operation.setText(formatLongToTimeStr(Long.parseLong(apkbean.getState())));
			holder.author.setVisibility(View.GONE);
		}else{
			holder.operation.setText("订购时间:"+apkbean.getLength());
			holder.author.setText("价格:"+Double.parseDouble(apkbean.getPagName())/100 +"元");
			holder.author.setVisibility(View.VISIBLE);
		}
		holder.operation.setTextColor(Color.parseColor("#8090a6"));
		holder.assesid.setVisibility(View.GONE);

		return convertView;

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	@Override
	public String getGroup(int groupPosition) {
		String result = null;
		switch (groupPosition) {
		case 0:
			result = "收听记录";
			break;
		case 1:
			result = "购买记录";
			break;
		}
		return result;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.groups,
					null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.group);
		tv.setText(getGroup(groupPosition));
		convertView.findViewById(R.id.btnupdate).setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public int getGroupCount() {
		return 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list[groupPosition] == null ? 0 : list[groupPosition].size();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Shows whatever drawable the loader returns straight away, or the default icon when it
	 * returns none. The callback's refresh rebinds the rows, so loadImage runs again.
	 */
	private void loadImage(ImageView iv, ApkBean bean) {
		AsyncImageLoader.ImageCallback callback = new Callback(bean);
		Drawable draw = asyncImageLoader.loadDrawable(bean.getUrl_icon(), null,
				callback);
		if (draw != null) {
			iv.setImageDrawable(draw);
		} else {
			iv.setImageResource(R.drawable.icon_wz3g);
		}
	}

	private class Callback implements AsyncImageLoader.ImageCallback {
		ApkBean bean;

		public Callback(ApkBean bean) {
			this.bean = bean;
		}

		@Override
		public void imageLoaded(Drawable drawable, String imageUrl) {
			// The drawable is stored on the bean only when the URL matches its icon, but the list
			// is refreshed either way.
			if (bean.getUrl_icon().equals(imageUrl)) {
				bean.setDra_icon(drawable);
			}
			IreadManagerAdapter.this.notifyDataSetChanged();
		}
	}

	private class Holder {
		ImageView thumbnail; // 缩略图
		TextView title; // 作品名
		TextView author; // 作者
		TextView operation; // 收听进度或订购时间
		ImageView assesid;
		int _id; // 作品ID
		View parent;
		Button btncancel;
	}

	public String formatLongToTimeStr(Long l) {
		int minute = 0;
		// Milliseconds become whole seconds, then minutes and seconds, with minutes wrapping at
		// 60. For example, 3725000 gives 62 minutes, then 2, so the text ends "02:05". Values
		// below 10 get a leading zero.
		int second = l.intValue()/1000;

		if (second >= 60) {
			minute = second / 60;// 取整
			second = second % 60;// 取余
		}
		if (minute >= 60) {
			minute = minute % 60;
		}
		String strtime = null;
		String strminute = minute + "";
		String strsecond = second + "";
		if (minute < 10) {
			strminute = "0" + minute;
		}
		if (second < 10) {
			strsecond = "0" + second;
		}
		strtime = "上次收听到:" + strminute + ":" + strsecond;
		return strtime;

	}

}
