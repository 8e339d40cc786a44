/*
 * A single-choice list of image-and-title rows that draws each row's radio icon from the item's
 * isCheck flag. lastIndex remembers the selected row and starts at 0, so the code treats item 0 as
 * selected at first. Tapping another row moves the check, redraws the list and reports the new
 * position to OnParentClickListener. Tapping the selected row does nothing.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.bean.ImgIsCheckbean;
import com.fenraren.util.ViewHolder;

import java.util.List;

public class Adapter_isImgCheck extends BaseListAdapter<ImgIsCheckbean>
		implements View.OnClickListener {
	/**
	 * Starts at 0, so the first tap on, say, row 2 checks item 2 and unchecks item 0.
	 */
	private int lastIndex = 0;
	private OnParentClickListener listener;

	public Adapter_isImgCheck(Context context, List<ImgIsCheckbean> mList) {
		super(context, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_imgischeck, parent,
					false);
		}
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		ImageView iv_img = ViewHolder.get(convertView, R.id.iv_img);
		ImageView iv_ischeck = ViewHolder.get(convertView, R.id.iv_ischeck);
		// The position tag is written on every bind, because a recycled row must report its
		// current position and not its old one.
		convertView.setTag(R.id.IMG_CHECK, position);
		convertView.setOnClickListener(this);

		ImgIsCheckbean item = getItem(position);
		if (item != null) {
			iv_img.setImageResource(item.imgid);
			tv_title.setText(item.title);
			if(item.isCheck){
				iv_ischeck.setImageResource(R.drawable.icon_selected_radio_orange);
			}else{
				iv_ischeck.setImageResource(R.drawable.radio_icon_unselect_orange);
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag(R.id.IMG_CHECK);
		// 点击的不是自己
		if (pos != lastIndex) {
			// Sets the new flag and clears the old one before moving lastIndex, so exactly one
			// item stays checked.
			getItem(pos).isCheck = true;
			getItem(lastIndex).isCheck = false;
			lastIndex = pos;
			notifyDataSetChanged();
			// The listener is called only when the selection really changes.
			if (listener != null) {
				listener.click(pos);
			}
		} // 点击自己就放弃
	}
	
	public void setOnParentClickListener(OnParentClickListener listener){
		this.listener=listener;
	}
	
	/**
	 * 父item点击
	 */
	public interface OnParentClickListener {
		public void click(int position);
	}
}
