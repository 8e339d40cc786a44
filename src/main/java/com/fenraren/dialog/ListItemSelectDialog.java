/*
 * Shows a titled, cancelable list dialog and reports the tapped row to a caller-supplied listener.
 * The static factories each build a new dialog, fill `lv_account` through `setData`, `setDataStr`
 * or `setDataBro`, and return it, so callers never touch the adapters directly. Plain rows use
 * `rowListAdapter`, whose rows route taps to `itemClickListener` and then close the dialog.
 * Account rows use `broadbandAccountAdapter`, which shows a bound/unbound label and passes click
 * handling to `BaseDialog.setListener` with `dialogSelectListener`.
 */
package com.fenraren.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.adapter.BaseListAdapter;
import com.fenraren.bean.LoginAccount;
import com.fenraren.bean.RowBean;
import com.fenraren.common.LogEx;
import com.fenraren.listener.BackgroundListener;
import com.fenraren.listener.RowItemClickListener;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.ViewHolder;
import com.fenraren.widget.LinearLayoutForHorizontalScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表选择对话框
 */
public class ListItemSelectDialog extends BaseDialog {

	private static final String TAG = "ListItemSelectDialog";

	/**
	 * Looked up in `initChildView`; the setters and `show` read it right after construction, so it
	 * must already be set when the constructor returns.
	 */
	private ListView lv_account;

	/**
	 * Receives the `RowBean` of a tapped plain row; may stay null, in which case a tap only closes
	 * the dialog.
	 */
	private RowItemClickListener SelectListener;

	/**
	 * Used only by account rows; it is handed to `BaseDialog.setListener` for each row view.
	 */
	private DialogClickListener dialogSelectListener;

	public ListItemSelectDialog(Context context) {
		super(context);
	}

	/**
	 * 按行传值
	 */
	private void setData(String title, List<RowBean> items, RowItemClickListener SelectListener) {
		this.SelectListener = SelectListener;
		tv_title.setText(title);
		// Each factory builds a new dialog, so here the adapter is still null and one is created;
		// the else branch reuses an existing adapter and refreshes it in place.
		rowListAdapter adapter = (rowListAdapter) lv_account.getAdapter();
		if (adapter == null) {
			adapter = new rowListAdapter(mContext, items);
			lv_account.setAdapter(adapter);
		} else {
			adapter.setData(items);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据字符串列表填充
	 */
	private void setDataStr(String title, List<String> items, RowItemClickListener SelectListener) {
		// A null list gives an empty list rather than a failure; each string becomes a row with
		// only column 1 set.
		List<RowBean> datas = new ArrayList<RowBean>();
		if (items != null) {
			for (String s : items) {
				RowBean r = new RowBean();
				r.setColumn_1(s);
				datas.add(r);
			}
		}
		this.setData(title, datas, SelectListener);
	}

	private void setDataBro(String title, List<LoginAccount> items, DialogClickListener SelectListener) {
		dialogSelectListener = SelectListener;
		tv_title.setText(title);
		// Same reuse-or-create pattern as `setData`, but with the account adapter and the
		// dialog-level listener.
		broadbandAccountAdapter adapter = (broadbandAccountAdapter) lv_account.getAdapter();
		if (adapter == null) {
			adapter = new broadbandAccountAdapter(mContext, items);
			lv_account.setAdapter(adapter);
		} else {
			adapter.setData(items);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据字符串列表 弹出dialog
	 */
	public static ListItemSelectDialog showStrListDiaolog(String title, Context context, List<String> list,
			RowItemClickListener selectListener) {
		ListItemSelectDialog dialog = new ListItemSelectDialog(context);
		dialog.setDataStr(title, list, selectListener);
		return dialog;
	}

	public static ListItemSelectDialog showCityDialog(String title, Context context, RowItemClickListener listener) {

		SaveGdctApi savegdctAip = new SaveGdctApi(context);
		// Names and codes come from the same raw resource and are paired by index; if either is
		// null the dialog opens with no rows.
		String[] cityname = savegdctAip.GdCityName(R.raw.cityjson);
		String[] citycode = savegdctAip.GdCityCode(R.raw.cityjson);
		List<RowBean> datas = new ArrayList<RowBean>();
		if (cityname != null && citycode != null) {
			// Stops at the shorter array, so 20 codes and 21 names give 20 rows and the extra name
			// is dropped.
			for (int i = 0; i < citycode.length && i < cityname.length; i++) {
				RowBean r = new RowBean();
				r.setColumn_1(cityname[i]);
				r.setColumn_2(citycode[i]);
				datas.add(r);
			}
		}
		// City lists always get the capped list height.
		return show(title, context, datas, true, listener);
	}

	// 返回 对话框弹出
	public static ListItemSelectDialog show(String title, Context context, List<RowBean> list, boolean isLimintListHeight,
			RowItemClickListener selectListener) {
		ListItemSelectDialog dialog = new ListItemSelectDialog(context);
		dialog.setData(title, list, selectListener);
		View lv = dialog.lv_account;
		if (isLimintListHeight) {
			// The cast requires the list's parent in the layout to be a FrameLayout; the height is
			// replaced by the `dialog_lv_heigh` dimension in pixels.
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) lv.getLayoutParams();
			p.height = context.getResources().getDimensionPixelSize(R.dimen.dialog_lv_heigh);
			lv.setLayoutParams(p);
		}
		return dialog;
	}

	/**
	 * 宽带服务选择账号
	 */
	public static ListItemSelectDialog showBroadAccount(Context context, List<LoginAccount> list,
			DialogClickListener selectListener) {
		ListItemSelectDialog dialog = new ListItemSelectDialog(context);
		dialog.setDataBro("选择要查看的宽带", list, selectListener);
		return dialog;
	}

	@Override
	int getContentResId() {
		return R.layout.dialog_broadband_account_select;
	}

	@Override
	void initChildView() {
		lv_account = (ListView) findViewById(R.id.lv_account);
		// The bottom button bar is hidden because a row tap both selects and closes.
		ll_bottom.setVisibility(View.GONE);
		setCancelAble(true);
	}

	// 点击
	private final View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The keyed tag is set by `rowListAdapter.getView`; rows without it still close the
			// dialog below.
			Object tag = v.getTag(R.id.RowBean);
			if (tag != null) {
				if (tag instanceof RowBean) {
					if (SelectListener != null)
						SelectListener.onClick((RowBean) tag);
				}
			}
			// Runs on every tap, whether or not a listener was notified.
			cancel();
		}
	};

	/**
	 * 按行传入数据
	 */
	class rowListAdapter extends BaseListAdapter<RowBean> {

		public rowListAdapter(Context context, List<RowBean> mList) {
			super(context, mList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled views are reused, so the text, click listener and tag below are
				// rewritten for each position.
				convertView = inflater.inflate(R.layout.txt_with_bar, parent, false);
			}
			RowBean b = getItem(position);
			if (b != null) {
				TextView title = ViewHolder.get(convertView, R.id.tv_title);
				title.setText(b.getColumn_1().toString());
				convertView.setOnClickListener(itemClickListener);
				// Stored under the `R.id.RowBean` key so `itemClickListener` can recover the row's
				// bean from the clicked view.
				convertView.setTag(R.id.RowBean, b);
			}
			return convertView;
		}
	}

	class broadbandAccountAdapter extends BaseListAdapter<LoginAccount> implements BackgroundListener {

		public broadbandAccountAdapter(Context context, List<LoginAccount> mList) {
			super(context, mList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.title_with_bar, parent, false);
			}
			LoginAccount b = getItem(position);
			if (b != null) {
				LinearLayoutForHorizontalScroll ll = ViewHolder.get(convertView, R.id.ll);
				// The row view is stored on the inner layout so `setBackGround` can recolor the
				// whole row when the layout reports a background change.
				ll.setTag(convertView);
				ll.setListener(this);// 监听背景色
				TextView title = ViewHolder.get(convertView, R.id.tv_title);
				TextView tv_bind = ViewHolder.get(convertView, R.id.tv_bind);
				// Bound accounts get a green "已关联" label; all others get a grey "未关联" label.
				if (b.isBinding()) {
					tv_bind.setText("已关联");
					tv_bind.setTextColor(mContext.getResources().getColor(R.color.green_canused));
				} else {
					tv_bind.setText("未关联");
					tv_bind.setTextColor(mContext.getResources().getColor(R.color._c2c2c2));
				}
				title.setText(b.getName());
				BaseDialog.setListener(ListItemSelectDialog.this, convertView, dialogSelectListener, true);
				// Unlike plain rows, the account is the view's unkeyed tag, which is what the
				// click wiring reads.
				convertView.setTag(b);
			}
			return convertView;
		}

		@Override
		public void setBackGround(int bg, Object o) {
			LogEx.d(TAG, "setBackGround o:" + o);
			// `o` is the row view stored as the layout's tag in `getView`; a null tag leaves the
			// colour unchanged.
			if (o != null) {
				((View) o).setBackgroundColor(bg);
			}
		}
	}

}
