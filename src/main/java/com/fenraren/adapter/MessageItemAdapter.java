/*
 * Shows a list of NewsBean messages, tinting unread reminders and marking unread items with an
 * icon. A tap opens the target described by the item's skipUrl JSON through MainTransfer. If the
 * item is unread, the tap also starts UpdateNewMessage, which asks the server to mark it read and,
 * on success, updates the bean, the local database and the registered OnLongListener. A long press
 * passes the row position to the same listener for deletion. The row position reaches both
 * listeners through the R.id.News tag. setReadAndDeleteItem must be called before any long press
 * or successful read update, because onLongListener is used without a null check.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.NewsBean;
import com.fenraren.bean.TransferInfo;
import com.fenraren.common.MainTransfer;
import com.fenraren.db.DBNewsManager;
import com.fenraren.listener.IEntity;
import com.fenraren.net.SaveGdctApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageItemAdapter extends BaseAdapter implements OnClickListener {

	private List<NewsBean> dates;
	private Context context;

	private int index = -1;
	private boolean isShow = false;

	public MessageItemAdapter(Context context, List<NewsBean> datas) {
		this.context = context;
		dates = datas;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public NewsBean getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		if (convertView == null) {
			hold = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_message_item, parent, false);
			hold.ll_item = (LinearLayout) convertView
					.findViewById(R.id.ll_item);
			hold.iv_read = (ImageView) convertView.findViewById(R.id.iv_read);
			hold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			hold.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			hold.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}

		NewsBean newsBean = dates.get(position);

		// The tinted background needs both conditions: remindFlag "1" with isRead "0" gives
		// _fffaf2, while remindFlag "1" with isRead "1", or any other remindFlag, gives white.
		if ("1".equals(newsBean.getRemindFlag())) {
			if ("0".equals(newsBean.getIsRead())) {
				hold.ll_item.setBackgroundColor(context.getResources()
						.getColor(R.color._fffaf2));
			} else {
				hold.ll_item.setBackgroundColor(context.getResources()
						.getColor(R.color._ffffff));
			}
		} else {
			hold.ll_item.setBackgroundColor(context.getResources().getColor(
					R.color._ffffff));
		}
		hold.tv_name.setText(newsBean.getTitle());
		hold.tv_des.setText(newsBean.getMessage());
		hold.tv_time.setText(newsBean.getTime());

		// Only the exact string "0" shows the unread icon; null or any other value hides it.
		if ("0".equals(newsBean.getIsRead())) {
			hold.iv_read.setVisibility(View.VISIBLE);
		} else {
			hold.iv_read.setVisibility(View.GONE);
		}

		// Rows are recycled, so the position tag is rewritten on every bind to keep the shared
		// listeners pointing at the row's current item.
		hold.ll_item.setTag(R.id.News, position);

		hold.ll_item.setOnClickListener(this);
		hold.ll_item.setOnLongClickListener(deleteListener);

		return convertView;
	}

	/**
	 * The adapter keeps the given list reference rather than a copy, so later changes to that list
	 * show up on the next refresh.
	 */
	public void setDates(List<NewsBean> datas) {
		this.dates = datas;
		this.notifyDataSetChanged();
	}

	/**
	 * Returning true consumes the long press, so onClick does not also fire for the same gesture.
	 */
	OnLongClickListener deleteListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			int posistion = (Integer) v.getTag(R.id.News);
			onLongListener.deleteItem(posistion);
			return true;
		}
	};

	@Override
	public void onClick(View v) {
		int posistion = (Integer) v.getTag(R.id.News);
		// The read update starts before navigation and runs whether or not the skipUrl JSON
		// parses.
		if ("0".equals(dates.get(posistion).getIsRead())) {
			new UpdateNewMessage(dates.get(posistion)).execute(posistion + "");
		}
		switch (v.getId()) {
		case R.id.ll_item:
			index = posistion;
			isShow = false;
			// Posting defers the invalidate until the current click handling has finished.
			v.post(new Runnable() {
				@Override
				public void run() {
					notifyDataSetInvalidated();
				}
			});
			NewsBean item = getItem(posistion);
			TransferInfo transferInfo = new TransferInfo();
			// skipUrl must be a JSON object containing all five keys; non-JSON text or a missing
			// key throws JSONException, which is printed, and no navigation happens.
			String transDates = item.getSkipUrl();
			try {
				JSONObject jsonObject = new JSONObject(transDates);
				transferInfo.setComponentName(jsonObject
						.getString("componentName"));
				transferInfo.setType(jsonObject.getString("type"));
				transferInfo.setIsLogin(jsonObject.getString("isLogin"));
				transferInfo.setParams(jsonObject.getString("componentParams"));
				transferInfo.setUrl(jsonObject.getString("url"));
				MainTransfer.getInstance(context).toMainTransfer(transferInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	class ViewHolder {
		LinearLayout ll_item;
		ImageView iv_read;
		TextView tv_name;
		TextView tv_time;
		TextView tv_des;
	}

	/**
	 * Takes the clicked position as a string parameter and returns the server's result code.
	 */
	class UpdateNewMessage extends AsyncTask<String, String, String> {

		private int pos;
		private final NewsBean bean;

		UpdateNewMessage(NewsBean bean) {
			this.bean = bean;
		}

		@Override
		protected String doInBackground(String... params) {
			// pos is the index at click time; the clicked item itself is held in bean, and its
			// current index is looked up again in onPostExecute.
			pos = Integer.parseInt(params[0]);
			SaveGdctApi api = new SaveGdctApi(GdctApplication.getInstance());
			return api.updateNewMessage(bean.getMessageId(), false);
		}

		@Override
		protected void onPostExecute(String str) {
			// A null result changes nothing, so the item stays unread and a later tap retries the
			// update.
			if (str == null) {
				return;
			}

			// Only the code "00" counts as success; the bean is marked read in memory and in the
			// database before the list refreshes.
			if ("00".equals(str)) {
				bean.setIsRead("1");
				DBNewsManager.getInstance(context).update(bean);
				notifyDataSetChanged();
				// The index is looked up again because the list may have changed while the request
				// ran; indexOf, using NewsBean's equals, returns -1 if the bean is gone, and the
				// callback is then skipped.
				int current = dates.indexOf(bean);
				if (current >= 0) {
					onLongListener.isRead(current);
				}
			}

		}
	}

	/**
	 * deleteItem receives the long-pressed position, and isRead receives the item's current
	 * position after a successful server update.
	 */
	public interface OnLongListener {
		void deleteItem(int posistion);

		void isRead(int posistion);
	}

	private OnLongListener onLongListener;

	public void setReadAndDeleteItem(OnLongListener onLongListener) {
		this.onLongListener = onLongListener;
	}
}
