/*
 * Binds customer feedback items to R.layout.feedback_item rows. Each row's title is the
 * BuessBean's name after CommonUtil.replaceBlank, and its second line is the bean's description.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.bean.BuessBean;
import com.fenraren.util.CommonUtil;

import java.util.List;

/**
 * 客户反馈
 */
public class FeedbackAdapter extends ArrayAdapter<BuessBean> {
	private LayoutInflater mLayoutInflater;
	private BuessBean buessBean;
	private ListView mListView;
	private Context mContext;

	public FeedbackAdapter(Context context, List<BuessBean> file_list,
			ListView listView) {
		super(context, 0, file_list);
		mLayoutInflater = LayoutInflater.from(context);
		mListView = listView;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The current bean is held in a field and replaced on each call, so it refers only to the
		// row being bound during getView.
		buessBean = getItem(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.feedback_item,
					parent, false);
			viewHolder = new ViewHolder();
			// Only parent, title and author are filled in on the holder; the other holder fields
			// stay at their defaults.
			viewHolder.parent = convertView;
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.author = (TextView) convertView.findViewById(R.id.downs_softlength);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(CommonUtil.replaceBlank(buessBean.getBs_Name()));

		// A description that is empty after trimming, such as "  ", clears the text, so a recycled
		// row does not keep the previous row's description.
		if (!buessBean.getBs_Describe().trim().equals("")) {
			viewHolder.author.setText(buessBean.getBs_Describe());
		} else {
			viewHolder.author.setText("");
		}

		return convertView;
	}

	class ViewHolder {
		ImageView thumbnail; 
		TextView title; 
		TextView income; 
		TextView textmoney; 
		TextView texttime; 
		TextView author; 
		TextView operation2; 
		TextView operation; 
		View parent;

		int _id; 
		boolean priced;
		RatingBar rating;
		TextView ratingNumbers;
	}

}
