/*
 * Binds a list of Message records to rows of a ListView, showing sender, date and text, and turns
 * each row's action label into a navigation button whose target depends on the message's top-level
 * type code and, for some types, its sub-type code and target id. Rows whose status is "0" also
 * start an UpdateMessage task on click. That task sets the status to "1", writes the message to
 * the local message database and sends it through SaveGdctApi, then asks the hosting
 * MessageManagerMenuActivity to refresh its unread count. ViewHolder caches each row's views so
 * recycled rows skip repeated lookups.
 */
package com.fenraren.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.Act_ChargeList;
import com.fenraren.Act_NewYouHuiDetail;
import com.fenraren.ConvertActivity;
import com.fenraren.ConvertMainActivity;
import com.fenraren.MessageManagerMenuActivity;
import com.fenraren.R;
import com.fenraren.UpdateDialog;
import com.fenraren.activity.business.Act_BusinessDetail;
import com.fenraren.activity.business.Act_BusinessList2;
import com.fenraren.activity.business.Act_BusinessProcess;
import com.fenraren.activity.preferential.Act_preferential;
import com.fenraren.activity.preferential.Act_winning;
import com.fenraren.activity.qualityapplications.Act_APPDetails;
import com.fenraren.activity.qualityapplications.Act_QualityApplication;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.Message;
import com.fenraren.db.MessageDBManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.util.List;

/**
 * The list is stored as given, not copied, so later changes the caller makes to it affect getCount
 * and getView. The context must be a MessageManagerMenuActivity whenever an UpdateMessage task can
 * finish, because onPostExecute casts it to that type.
 */
public class MessageManagerMenuAdapter extends BaseAdapter {
	private Context context;
	private List<Message> msgs;
	private int flag = 0;

	public MessageManagerMenuAdapter(Context context, List<Message> msgs) {
		this.context = context;
		this.msgs = msgs;
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a message if the list is reordered or
		// changed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; otherwise the ViewHolder saved
		// in the view's tag is reused, so every field below must be reset on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_manager_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mTvUser = (TextView) convertView
					.findViewById(R.id.tv_user);
			viewHolder.mTvDate = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.mTvMessage = (TextView) convertView
					.findViewById(R.id.tv_message);
			viewHolder.mTvGo = (TextView) convertView.findViewById(R.id.tv_go);
			viewHolder.mIvGo = (ImageView) convertView.findViewById(R.id.iv_go);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Message msg = msgs.get(position);
		String number = msg.getSender();
		// Senders "10000" and "10001" are replaced by a fixed display name and any other sender is
		// shown as is; the sender must not be null because equals is called on it.
		if (number.equals("10000") || number.equals("10001")) {
			number = "示例运营商";
		}
		viewHolder.mTvUser.setText(number
				+ " @ "+"您");
		viewHolder.mTvDate.setText(CommonUtil.getDate(msg.getCreatedDate()));
		// The two leading spaces indent the message body within the row.
		viewHolder.mTvMessage.setText("  " + msg.getMessage());
		// The constant is compared first, so a null status goes to the else branch and the row is
		// handled like a read message.
		if ("0".equals(msg.getStatus())) {
			final String  typeMax= msg.getOperTypeMax();//消息类型
			// The type code must not be null. Codes ZTFX and QT get no navigation; for unread rows
			// they only get the "知道了" button that marks the message read.
			if (!typeMax.equals("ZTFX") && !typeMax.equals("QT")) {
				viewHolder.mTvGo.setText("去看看");
				viewHolder.mTvGo.setVisibility(View.VISIBLE);
				viewHolder.mIvGo.setVisibility(View.VISIBLE);
				// A new listener is set on every bind, so a recycled row never keeps the click
				// handler of the message it showed before.
				viewHolder.mTvGo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// unread message: mark it as read before navigating
						new UpdateMessage().execute(msg);
						// The read-mark task runs in the background while the activity below
						// starts at once; the unread count refreshes only when that task finishes.
						if (typeMax.equals("ZZYH")) {
							// A null or empty target id opens the general list screen; otherwise
							// the detail screen gets the id as "_id" together with "ID" set to 2.
							if (msg.getOperPoId() == null
									|| msg.getOperPoId().equals("")) {
								context.startActivity(new Intent(context,
										Act_preferential.class));
							} else {
								context.startActivity(new Intent(context,
										Act_NewYouHuiDetail.class)
										.putExtra("_id", msg.getOperPoId())
										.putExtra("ID", 2));
							}
							
						//YWBL业务办理
						} else if (typeMax.equals("YWBL")) {
							// Routing here has three tiers: a target id opens the detail screen;
							// failing that, a sub-type opens the list screen with a label;
							// otherwise the process screen opens. For example, sub-type "DXB"
							// sends code "短信包", while an unrecognised sub-type such as "ABC" still
							// opens the list with code "".
							if (msg.getOperPoId() != null
									&& !msg.getOperPoId().equals("")) {
								context.startActivity(new Intent(context,
										Act_BusinessDetail.class).putExtra(
										"_id", msg.getOperPoId()));
							} else if(msg.getOperTypeMin() != null && !msg.getOperTypeMin().equals("")) {
								String strTitle = msg.getOperTypeMin();
								String operTypeMin = "";
								if (strTitle.equals("LLB")) {
									operTypeMin = "流量包";
								} else if (strTitle.equals("LLJCB")) {
									operTypeMin = "流量加餐包";
								} else if (strTitle.equals("DXB")) {
									operTypeMin = "短信包";
								} else if (strTitle.equals("DXLLB")) {
									operTypeMin = "定向内容包";
								} else if (strTitle.equals("ZZYW")) {
									operTypeMin = "增值业务";
								}
								context.startActivity(new Intent(context, Act_BusinessList2.class).putExtra("code", operTypeMin));
							} else {
								context.startActivity(new Intent(context,
										Act_BusinessProcess.class));
							}

						} else if (typeMax.equals("CZJF")) {
							// This type ignores the target id and sub-type and always opens the
							// same charge list.
							context.startActivity(new Intent(context,
									Act_ChargeList.class));
						//YYFX应用风向
						} else if (typeMax.equals("YYFX")) {
							if (msg.getOperPoId() == null
									|| msg.getOperPoId().equals("")) {
								context.startActivity(new Intent(context,
										Act_QualityApplication.class));
							} else {
								context.startActivity(new Intent(context,
										Act_APPDetails.class).putExtra("_id",
										msg.getOperPoId()));
							}
						//TYSC天翼商城
						} else if (typeMax.equals("TYSC")) {
							// Looks up the marketplace package to see if it is installed;
							// NameNotFoundException leaves packageInfo null, which leads to the
							// download prompt below.
							PackageInfo packageInfo = null;
							try {
								packageInfo = context.getPackageManager()
										.getPackageInfo(
												"com.cndatacom.yiphonemarket", 0);
							} catch (PackageManager.NameNotFoundException e) {
								TrackingHelper.trkExceptionInfo("getView", e);
								e.printStackTrace();
							}
							if (packageInfo != null) {
								// The user's number and name come from the "user_info" preferences
								// and default to "" when they are absent.
								SharedPreferences sp = GdctApplication
										.getInstance().getSharedPreferences(
												"user_info", Context.MODE_PRIVATE);
								Intent intent = new Intent();
								intent.setComponent(new ComponentName(
										"com.cndatacom.yiphonemarket",
										"com.cndatacom.yiphonemarket.home.HomeLoadActivity"));
								intent.putExtra("num", sp.getString("userNumber", ""));
								intent.putExtra("name", sp.getString("userName", ""));
								// A null sub-type is turned into "" so the comparisons below
								// cannot fail. SJ, TK and DD map to pages 1, 2 and 3; any other
								// value adds no page extra.
								String typeMin = msg.getOperTypeMin() == null ? "" : msg.getOperTypeMin();
								if(typeMin.equals("SJ")){
									intent.putExtra("page", 1);
								}else if(typeMin.equals("TK")){
									intent.putExtra("page", 2);
								}else if(typeMin.equals("DD")){
									intent.putExtra("page", 3);
								}
								// The id extra is added only when the target id is non-empty.
								if (!(msg.getOperPoId() == null || msg.getOperPoId()
										.equals(""))) {
									intent.putExtra("id", msg.getOperPoId());
								}
								context.startActivity(intent);
							} else {
								// When the package is missing, UpdateDialog opens with a prompt
								// text, a download URL built from the web_host string resource,
								// and tag "2".
								Intent intent2 = new Intent();
								intent2.putExtra("desc", "你还没有下载天翼商城插件，是否现在现在？");
								intent2.putExtra("url",context.getString(R.string.web_host) + "/MOManager/download/shangcheng/YiMarket.apk");
								intent2.putExtra("tag", "2");
								intent2.setClass(context, UpdateDialog.class);
								context.startActivity(intent2);
							}
						//JFDH积分兑换
						}else if (typeMax.equals("JFDH")) {
							if (msg.getOperPoId() == null
									|| msg.getOperPoId().equals("")) {
								context.startActivity(new Intent(context,
										ConvertMainActivity.class));
							} else {
								context.startActivity(new Intent(context,
										ConvertActivity.class).putExtra("_id", msg
										.getOperPoId()));
							}
						//ZJJL中奖记录
						}else if (typeMax.equals("ZJJL")) {
							// A type code not matched anywhere in this chain does nothing on click
							// apart from the read-mark task started above.
							context.startActivity(new Intent(context,Act_winning.class).putExtra("mark", "1"));
						}
					}
				});
			} else {
				// The acknowledge button hides the arrow icon, and its only action is marking the
				// message read.
				viewHolder.mTvGo.setText("知道了");
				viewHolder.mTvGo.setVisibility(View.VISIBLE);
				viewHolder.mIvGo.setVisibility(View.GONE);
				viewHolder.mTvGo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new UpdateMessage().execute(msg);
					}
				});
			}
		} else {
			// Rows whose status is not "0" use the same routing but start no UpdateMessage, so
			// clicking them touches neither the database nor the server.
			final String  typeMax= msg.getOperTypeMax();
			if (!typeMax.equals("ZTFX") && !typeMax.equals("QT")) {
				viewHolder.mTvGo.setText("去看看");
				viewHolder.mTvGo.setVisibility(View.VISIBLE);
				viewHolder.mIvGo.setVisibility(View.VISIBLE);
				viewHolder.mTvGo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (typeMax.equals("ZZYH")) {
							if (msg.getOperPoId() == null
									|| msg.getOperPoId().equals("")) {
								context.startActivity(new Intent(context,
										Act_preferential.class));
							} else {
								context.startActivity(new Intent(context,
										Act_NewYouHuiDetail.class)
										.putExtra("_id", msg.getOperPoId())
										.putExtra("ID", 2));
							}
						} else if (typeMax.equals("YWBL")) {
							if(msg.getOperPoId() != null && !msg.getOperPoId().equals("")) {
								context.startActivity(new Intent(context,
										Act_BusinessDetail.class).putExtra(
										"_id", msg.getOperPoId()));
							} else if(msg.getOperTypeMin() != null && !msg.getOperTypeMin().equals("")) {
								String strTitle = msg.getOperTypeMin();
								String operTypeMin = "";
								if (strTitle.equals("LLB")) {
									operTypeMin = "流量包";
								} else if (strTitle.equals("LLJCB")) {
									operTypeMin = "流量加餐包";
								} else if (strTitle.equals("DXB")) {
									operTypeMin = "短信包";
								} else if (strTitle.equals("DXLLB")) {
									operTypeMin = "定向内容包";
								} else if (strTitle.equals("ZZYW")) {
									operTypeMin = "增值业务";
								}
								context.startActivity(new Intent(context, Act_BusinessList2.class).putExtra("code", operTypeMin));
							} else {
								context.startActivity(new Intent(context,
										Act_BusinessProcess.class));
							}

						} else if (typeMax.equals("CZJF")) {
							context.startActivity(new Intent(context,
									Act_ChargeList.class));
						} else if (typeMax.equals("YYFX")) {
							if (msg.getOperPoId() == null
									|| msg.getOperPoId().equals("")) {
								context.startActivity(new Intent(context,
										Act_QualityApplication.class));
							} else {
								context.startActivity(new Intent(context,
										Act_APPDetails.class).putExtra("_id",
										msg.getOperPoId()));
							}
						} else if (typeMax.equals("TYSC")) {
							PackageInfo packageInfo = null;
							try {
								packageInfo = context.getPackageManager()
										.getPackageInfo(
												"com.cndatacom.yiphonemarket",
												0);
							} catch (PackageManager.NameNotFoundException e) {
								TrackingHelper.trkExceptionInfo("getView", e);
								e.printStackTrace();
							}
							if (packageInfo != null) {
								SharedPreferences sp = GdctApplication
										.getInstance().getSharedPreferences(
												"user_info", Context.MODE_PRIVATE);
								Intent intent = new Intent();
								intent.setComponent(new ComponentName(
										"com.cndatacom.yiphonemarket",
										"com.cndatacom.yiphonemarket.home.HomeLoadActivity"));
								intent.putExtra("num", sp.getString("userNumber", ""));
								intent.putExtra("name", sp.getString("userName", ""));
								
								String typeMin = msg.getOperTypeMin() == null ? "" : msg.getOperTypeMin();
								if(typeMin.equals("SJ")){
									intent.putExtra("page", 1);
								}else if(typeMin.equals("TK")){
									intent.putExtra("page", 2);
								}else if(typeMin.equals("DD")){
									intent.putExtra("page", 3);
								}
								if (!(msg.getOperPoId() == null || msg.getOperPoId()
										.equals(""))) {
									intent.putExtra("id", msg.getOperPoId());
								}
								context.startActivity(intent);
							} else {
								Intent intent2 = new Intent();
								intent2.putExtra("desc", "你还没有下载天翼商城插件，是否现在现在？");
								intent2.putExtra("url",context.getString(R.string.web_host) + "/MOManager/download/shangcheng/YiMarket.apk");
								intent2.putExtra("tag", "2");
								intent2.setClass(context, UpdateDialog.class);
								context.startActivity(intent2);
							}
						}else if (typeMax.equals("JFDH")) {
							if (msg.getOperPoId() == null
									|| msg.getOperPoId().equals("")) {
								context.startActivity(new Intent(context,
										ConvertMainActivity.class));
							} else {
								context.startActivity(new Intent(context,
										ConvertActivity.class).putExtra("_id", msg
										.getOperPoId()));
							}
						}else if (typeMax.equals("ZJJL")) {
							context.startActivity(new Intent(context,Act_winning.class).putExtra("mark", "1"));
						}
					}
				});
			} else {
				// Both views are hidden for ZTFX and QT rows here; a listener left from an earlier
				// bind stays attached but cannot be clicked while the view is gone.
				viewHolder.mTvGo.setVisibility(View.GONE);
				viewHolder.mIvGo.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Must be started with exactly one message; doInBackground reads params[0] and ignores the
	 * rest.
	 */
	class UpdateMessage extends AsyncTask<Message, Void, Void> {
		@Override
		protected Void doInBackground(Message... params) {
			Message message = params[0];
			// The status is set on the same object the adapter's list holds, so the row takes the
			// read branch the next time getView binds it.
			message.setStatus("1");
			MessageDBManager.getInstance(context).update(message);
			SaveGdctApi sagegdapi = new SaveGdctApi(context);
			// The server call sends status "1" with every identifying and content field of the
			// message, not only its id.
			sagegdapi.updateMessage("1", message.getMessageId(),
					message.getMessageType(), message.getOperTypeMax(),
					message.getOperTypeMin(), message.getOperPoId(),
					message.getReceiver(), message.getTitle(),
					message.getMessage());
			return null;
		}

		/**
		 * Runs on the UI thread after both writes are done; it fails with a ClassCastException if
		 * the context is not a MessageManagerMenuActivity.
		 */
		@Override
		protected void onPostExecute(Void result) {
			((MessageManagerMenuActivity) context).refreshUnread();
		}
	}

	/**
	 * Stored in each row's tag so getView can reuse the row's views instead of calling
	 * findViewById on every bind.
	 */
	class ViewHolder {
		TextView mTvUser;
		TextView mTvDate;
		TextView mTvMessage;
		TextView mTvGo;
		ImageView mIvGo;
	}
}
