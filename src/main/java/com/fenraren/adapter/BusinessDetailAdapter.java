/*
 * Shows a list of menu entries and switches between two modes. Each entry has a name, an icon
 * loaded from a URL and a red-dot marker. In normal mode, tapping a row passes the item to
 * dbm.updateRemind when its red-remind flag is set, then hands it to MainTransfer. In modify mode,
 * tapping a deletable row toggles the user's added state through MenuManager and notifies an
 * optional ExtraListener. A long press on any row flips between the modes, and getView rebinds
 * every listener and visibility on each call because rows are recycled.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.bean.OperateMenuInfo;
import com.fenraren.bean.TransferInfo;
import com.fenraren.common.MainTransfer;
import com.fenraren.db.DBhelperManager_operatemenu;
import com.fenraren.listener.ExtraListener;
import com.fenraren.manager.MenuManager;
import com.fenraren.net.AsyncImageNewLoader;
import com.fenraren.util.ViewHolder;

import java.util.List;

public class BusinessDetailAdapter extends BaseListAdapter<OperateMenuInfo> {

	/**
	 * True while rows are in add/remove mode; getView reads it, and a long press or
	 * setIsModifyModel changes it.
	 */
	private boolean isModifyModel = false;
	/**
	 * When true, the divider under the last row is hidden.
	 */
	private boolean hideLastLine = true;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the adapter, so the
	 * toasts run there; code 2 follows an add, code 3 a removal, and code 4 comes from
	 * notifyCanModifyEmpty.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(mContext, "已添加", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(mContext, "已取消", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(mContext, "可添加的菜单个数为0", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	private View.OnClickListener childClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both casts read the same row tag, which getView sets to the bound OperateMenuInfo;
			// navigation only happens when the TransferInfo cast yields non-null.
			OperateMenuInfo menuInfo = (OperateMenuInfo) v.getTag(R.id.operatemenuinfo);
			TransferInfo info = (TransferInfo) v.getTag(R.id.operatemenuinfo);
			if (info != null) {
				// A red-remind value of "1" means the marker is showing, so the item goes to
				// dbm.updateRemind and the list is redrawn before navigating.
				if (menuInfo != null && "1".equals(menuInfo.getRedRemind())) {
					dbm.updateRemind(menuInfo);
					notifyDataSetChanged();
				}
				transfer.toMainTransfer(info);
			}

		}
	};

	private View.OnLongClickListener childLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {

			// Toggling and refreshing rebinds every visible row, which switches its click listener
			// and add icon together.
			isModifyModel = !isModifyModel;
			notifyDataSetChanged();

			// Returning true consumes the long press, so the row's click listener does not fire
			// when the finger lifts.
			return true;
		}
	};

	private View.OnClickListener addOrRemoveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			OperateMenuInfo info = (OperateMenuInfo) v.getTag(R.id.operatemenuinfo);
			if (info != null) {
				ImageView img = v.findViewById(R.id.iv_add);
				// The icon and toast are chosen from the state before the toggle, and only then
				// does setMenuIsAdd store the negated value, so this order must stay. For example,
				// an already added item gets the add icon and code 3.
				if (info.isUserAdd()) {
					img.setBackgroundResource(R.drawable.icon_menu_add);
					handler.sendEmptyMessage(3);
				} else {
					img.setBackgroundResource(R.drawable.icon_menu_remove);
					handler.sendEmptyMessage(2);
				}
				menuManager.setMenuIsAdd(info, !info.isUserAdd());

				// Runs after MenuManager has been updated, so the listener sees the new state.
				if (afterAddOrRemoveListener != null) {
					afterAddOrRemoveListener.afterClick(info);
				}
			}

		}
	};

	private ExtraListener afterAddOrRemoveListener;

	/**
	 * Field initializers run after super(context, mList) returns, so these singletons are fetched
	 * with whatever mContext the base constructor stored.
	 */
	private DBhelperManager_operatemenu dbm = DBhelperManager_operatemenu.getInstance(mContext);
	private MainTransfer transfer = MainTransfer.getInstance(mContext);
	private MenuManager menuManager = MenuManager.getInstance(mContext);

	private int count = 0;

	public BusinessDetailAdapter(Context context, List<OperateMenuInfo> mList) {
		super(context, mList);
	}

	public void setHideLastLine(boolean hideLastLine) {
		this.hideLastLine = hideLastLine;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		count++;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.business_detail_item, parent, false);
		}

		OperateMenuInfo info = getItem(position);
		if (info != null) {
			TextView tv_detail = ViewHolder.get(convertView, R.id.tv_detail);
			ImageView iv_add = ViewHolder.get(convertView, R.id.iv_add);
			ImageView iv_icon = ViewHolder.get(convertView, R.id.iv_icon);
			ImageView iv_read = ViewHolder.get(convertView, R.id.iv_read);

			tv_detail.setText(getItem(position).getName());
			// Every branch sets both the icon visibility and the row click listener, since a
			// recycled row may still carry the other mode's settings.
			if (isModifyModel) {
				if (info.isCanDelete()) {
					iv_add.setVisibility(View.VISIBLE);
					if (info.isUserAdd()) {
						iv_add.setBackgroundResource(R.drawable.icon_menu_remove);
					} else {
						iv_add.setBackgroundResource(R.drawable.icon_menu_add);
					}
					convertView.setOnClickListener(addOrRemoveListener);
				} else {
					// Rows that cannot be deleted get no click action in modify mode.
					convertView.setOnClickListener(null);
					iv_add.setVisibility(View.INVISIBLE);
				}

			} else {
				iv_add.setVisibility(View.INVISIBLE);
				convertView.setOnClickListener(childClickListener);
			}

			AsyncImageNewLoader.loadImageFromUrlOrCache(mContext, info.getIcon_Url(), iv_icon);

			// This tag is what the click, long-click and add/remove listeners read to find the
			// row's item.
			convertView.setTag(R.id.operatemenuinfo, info);
			convertView.setOnLongClickListener(childLongClickListener);

			View v_line = ViewHolder.get(convertView, R.id.v_line_edge_down);
			// getCount() - position == 1 picks the last row; with 5 items only position 4 matches.
			if (hideLastLine && (getCount() - position) == 1) {
				v_line.setVisibility(View.INVISIBLE);
			} else {
				v_line.setVisibility(View.VISIBLE);
			}
			if ("1".equals(info.getRedRemind())) {
				iv_read.setVisibility(View.VISIBLE);
			} else {
				iv_read.setVisibility(View.INVISIBLE);
			}

		}

		return convertView;
	}

	@Override
	public void setData(List<OperateMenuInfo> menuInfos) {
		this.mList = menuInfos;
		notifyDataSetChanged();
	}

	/**
	 * Takes effect only as rows are rebound, since getView attaches the long-click listener on
	 * each call; this setter triggers no refresh.
	 */
	public void setChildLongClickListener(View.OnLongClickListener childLongClickListener) {
		this.childLongClickListener = childLongClickListener;
	}

	public void setAfterAddOrRemoveListener(ExtraListener afterAddOrRemoveListener) {
		this.afterAddOrRemoveListener = afterAddOrRemoveListener;
	}

	/**
	 * Does not refresh the list; callers must call notifyDataSetChanged for rows to switch mode.
	 */
	public void setIsModifyModel(boolean isModifyModel) {
		this.isModifyModel = isModifyModel;
	}

	/**
	 * Goes through the handler, so the toast is shown on the handler's thread whatever thread
	 * calls this.
	 */
	public void notifyCanModifyEmpty() {
		handler.sendEmptyMessage(4);
	}
}
