/*
 * Shows at most three phone-number entries as a vertical timeline, where each row has connector
 * dots above and below it and a line between rows. Row 0 is the account's own number: it is
 * highlighted and takes no clicks. Any other row flips its bean's check flag when tapped. A
 * checked row whose status is not "1" shows an error label. That label opens an error dialog and
 * then an unbind dialog, and confirming the second one calls OnchangeNumListener.changeNum. A long
 * press on any row but the first opens the unbind dialog and calls longListener. Every handler
 * reads the row's bean from the ADDRES_CHECEK tag that getView sets.
 */
package com.fenraren.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.bean.Address_LL_Bean;
import com.fenraren.dialog.Dialog_LL_UnBing;
import com.fenraren.dialog.Dialog_LL_error;
import com.fenraren.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Address extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	/** 可以修改号码 **/
	private boolean changeNum;
	/** 装载当前数据源 **/
	private List<Address_LL_Bean> mDatas = new ArrayList<Address_LL_Bean>();
	/** 外部调用 **/
	private OnchangeNumListener listener;
	private ProgressDialog dialog;
	private List<View> mView = new ArrayList<View>();

	/**
	 * Keeps only the first three entries of a longer list; for example, five entries keep indexes
	 * 0 to 2.
	 */
	public Adapter_Address(Context context, List<Address_LL_Bean> mList) {
		mContext = context;
		if (mList.size() > 3) {
			for (int i = 0; i < 3; i++) {
				mDatas.add(mList.get(i));
			}
		} else {
			// With three or fewer entries the caller's list itself is used, so later changes the
			// caller makes to it show up in the rows.
			mDatas = mList;
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_sf_address, parent, false);
		}
		View point_top = ViewHolder.get(convertView, R.id.point_top);
		View point_bottom = ViewHolder.get(convertView, R.id.point_bottom);
		TextView tv_phone = ViewHolder.get(convertView, R.id.tv_phone);
		ImageView iv_ll_type = ViewHolder.get(convertView, R.id.iv_ll_type);
		TextView tv_unable = ViewHolder.get(convertView, R.id.tv_unable);
		View view = ViewHolder.get(convertView, R.id.view);
		RelativeLayout rl_parent = ViewHolder.get(convertView, R.id.rl_parent);
		TextView tv_num = ViewHolder.get(convertView, R.id.tv_num);
		final Address_LL_Bean ll_bean = mDatas.get(position);
		tv_phone.setText(ll_bean.getName());
		// Row 0 clears every listener and its tag, because a recycled convertView may still carry
		// the handlers and bean of another row.
		if (position == 0) {
			tv_num.setVisibility(View.INVISIBLE);
			tv_phone.setText("本账号" + ll_bean.getPhone_num());
			tv_phone.setTextColor(mContext.getResources().getColor(R.color._fe9024));
			point_bottom.setVisibility(View.INVISIBLE);
			iv_ll_type.setVisibility(View.INVISIBLE);
			point_top.setVisibility(View.INVISIBLE);
			tv_unable.setVisibility(View.INVISIBLE);
			tv_unable.setOnClickListener(null);
			rl_parent.setTag(R.id.ADDRES_CHECEK, null);
			rl_parent.setOnClickListener(null);
			rl_parent.setOnLongClickListener(null);
			// The line and bottom dot of the first row appear only when more rows follow it.
			if (mDatas.size() > 1) {
				view.setVisibility(View.VISIBLE);
				point_bottom.setVisibility(View.VISIBLE);
			}
		} else {
			tv_num.setVisibility(View.VISIBLE);
			tv_num.setText(ll_bean.getPhone_num());
			tv_phone.setTextColor(mContext.getResources().getColor(R.color._212121));
			point_top.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
			point_bottom.setVisibility(View.VISIBLE);
			iv_ll_type.setVisibility(View.VISIBLE);
			iv_ll_type.setBackgroundResource(R.drawable.select_ll);
			// The last row hides the line and bottom dot below it; with three entries that is
			// position 2.
			if (position == mDatas.size() - 1) {
				view.setVisibility(View.INVISIBLE);
				point_bottom.setVisibility(View.INVISIBLE);
			}
			// A checked row with status "1" gets the normal check icon. Any other status gets the
			// error icon and a clickable error label, which carries the same bean tag.
			if (ll_bean.isCheck()) {// 如果打钩了,红的,绿的都打钩了
				// 设置为绿
				if ("1".equals(ll_bean.getStatus())) {
					iv_ll_type.setBackgroundResource(R.drawable.select_press1);
					tv_unable.setVisibility(View.INVISIBLE);
				} else {// 打钩为红
					tv_unable.setVisibility(View.VISIBLE);
					iv_ll_type.setBackgroundResource(R.drawable.select_error);
					tv_unable.setTag(R.id.ADDRES_CHECEK, ll_bean);
					tv_unable.setOnClickListener(this);
				}
			} else {// 未打钩,初始状态
				iv_ll_type.setVisibility(View.VISIBLE);
				tv_unable.setVisibility(View.INVISIBLE);
			}
			// This tag lets onClick and the long-press handler get the bean back, because the view
			// is recycled across positions.
			rl_parent.setTag(R.id.ADDRES_CHECEK, ll_bean);
			rl_parent.setOnClickListener(this);
		}
		// Row 0 cleared its long-press listener above, so only later rows open the unbind dialog
		// on a long press.
		if (position != 0) {
			rl_parent.setOnLongClickListener(longClickListener);
		}
		return convertView;
	}

	/**
	 * Reads the bean from the pressed row's tag and shows the unbind dialog. The listener is told
	 * only when the user presses submit.
	 */
	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			final Address_LL_Bean bean = (Address_LL_Bean) v
					.getTag(R.id.ADDRES_CHECEK);
			final Dialog_LL_UnBing dia = Dialog_LL_UnBing.showDia(mContext,
					bean.getName(), bean.getPhone_num());
			dia.show();
			dia.btn_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dia.cancel();
					if (listener != null) {
						listener.longListener(bean.getPhone_num(),
								bean.getName());
					}
				}
			});
			return true;
		}
	};

	@Override
	public void onClick(View v) {
		final Address_LL_Bean bean = (Address_LL_Bean) v
				.getTag(R.id.ADDRES_CHECEK);
		// Both the row and the error label carry the bean under ADDRES_CHECEK, so one handler
		// serves both and picks the action by view id.
		switch (v.getId()) {
		// Flips the check flag and redraws, so getView picks the right icon and label for the new
		// state.
		case R.id.rl_parent:
			if (!bean.isCheck()) {
				bean.setCheck(true);
			} else {
				bean.setCheck(false);
			}
			notifyDataSetChanged();
			break;
		// Shows the bean's error message. Confirming leads to a second unbind dialog in unBingNum,
		// and cancelling only closes it.
		case R.id.tv_unable:
			final Dialog_LL_error dialog = Dialog_LL_error.showDia(mContext,
					bean.getErrormsg());
			dialog.show();
			dialog.btn_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					changeNum = true;
					unBingNum(bean.getName(), bean.getPhone_num());
				}
			});
			dialog.btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			break;
		}
	}

	/**
	 * 解除号码
	 **/
	private void unBingNum(String name, final String phone_num) {
		// Second confirmation step. changeNum receives the phone number first and the name second,
		// which is the reverse of this method's parameters.
		final Dialog_LL_UnBing dia = Dialog_LL_UnBing.showDia(mContext, name,
				phone_num);
		dia.show();
		final String name2 = name;
		dia.btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dia.cancel();
				if (listener != null) {
					listener.changeNum(phone_num, name2);
				}
			}
		});
	}

	public void setOnchangeNumListener(OnchangeNumListener listener) {
		this.listener = listener;
	}

	/**
	 * Both callbacks pass the phone number first and the name second: changeNum comes from the
	 * error-label flow and longListener from a long press.
	 */
	public interface OnchangeNumListener {
		public void changeNum(String phone_num, String name);

		public void longListener(String phone_num, String name);
	}

}
