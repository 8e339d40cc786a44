/*
 * Handles Xiaomi push callbacks. A received message's JSON content is copied into an
 * OperateMenuInfo, wrapped in a MessageInfo of type 1 and sent to the application handler.
 * MessageHandler then either parses the payload URL in link or opens ActContentByDefinedView
 * directly. A notification that arrives is instead parsed into a XiaomiInfo and stored through
 * DBXiaomiInfoManager. Command results, registration results, clicks and pass-through messages are
 * only turned into log lines. Parsing failures are reported to TrackingHelper and not rethrown.
 */
package com.fenraren.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.MessageInfo;
import com.fenraren.bean.OperateMenuInfo;
import com.fenraren.bean.XiaomiInfo;
import com.fenraren.bootstrapPage.ActContentByDefinedView;
import com.fenraren.common.LogEx;
import com.fenraren.db.DBXiaomiInfoManager;
import com.fenraren.util.AES;
import com.fenraren.util.Logg;
import com.fenraren.util.TrackingHelper;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONObject;

/**
 * 小米推送推送消息接收广播接收器
 *
 */
public class MessageReceiver extends PushMessageReceiver {

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		// Only logs the content; a failure here, such as a null content, is caught and reported
		// instead of propagating to the SDK.
		try {
			LogEx.d("com.fenraren.push", "onReceivePassThroughMessage is called.   " + "onReceivePassThroughMessage "
					+ message.getContent().toString());
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("onReceivePassThroughMessage", e);
		}
	}

	@Override
	public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
		super.onReceiveMessage(context, miPushMessage);
		LogEx.d("com.fenraren.push", "onReceiveMessage is called.    " + "onReceiveMessage" + miPushMessage.getContent().toString());
		try {
			LogEx.d("com.fenraren.push", "onReceiveMessage" + " title:" + miPushMessage.getTitle().toString() + ";messageid:"
					+ miPushMessage.getMessageId());
			// The content must be a JSON object string; if it is not, the constructor throws, the
			// outer catch drops the whole message, and nothing reaches the handler.
			JSONObject jsonObject = new JSONObject(miPushMessage.getContent().toString());
			OperateMenuInfo info = new OperateMenuInfo();
			// Each field is read in its own try because org.json's getString throws when a key is
			// missing; a missing or empty field just leaves that property unset while the
			// remaining fields are still copied.
			try {
				if (!TextUtils.isEmpty(jsonObject.getString("componentName"))) {
					info.setComponentName(jsonObject.getString("componentName"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("onReceiveMessage", e);
			}
			try {
				if (!TextUtils.isEmpty(jsonObject.getString("componentParams"))) {
					info.setParams(jsonObject.getString("componentParams"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("onReceiveMessage", e);
			}
			try {
				if (!TextUtils.isEmpty(jsonObject.getString("isLogin"))) {
					info.setIsLogin(jsonObject.getString("isLogin"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("onReceiveMessage", e);
			}
			try {
				if (!TextUtils.isEmpty(jsonObject.getString("type"))) {
					info.setType(jsonObject.getString("type"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("onReceiveMessage", e);
			}
			try {
				if (!TextUtils.isEmpty(jsonObject.getString("url"))) {
					info.setUrl(jsonObject.getString("url"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("onReceiveMessage", e);
			}
			MessageInfo msginfo = new MessageInfo();
			msginfo.setObject(info);
			// Type 1 is the only MessageInfo type that MessageHandler.handleMessage acts on; any
			// other type is ignored there.
			msginfo.setType(1);
			// Message.obtain takes a pooled Message; sending it means the navigation runs later in
			// handleMessage on the handler's thread, not inside this callback.
			Message msg = Message.obtain();
			msg.obj = msginfo;
			GdctApplication.getHandler().sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("onReceiveMessage", e);
		}
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		LogEx.d("com.fenraren.push", "onNotificationMessageClicked is called. " + "onNotificationMessageClicked" + message.getContent().toString());
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		LogEx.d("com.fenraren.push", "onNotificationMessageArrived is called. " + "onNotificationMessageArrived" + message.getContent().toString());

		try {
			// Parses the same fields as onReceiveMessage plus cnios and menuCode, with the same
			// per-field tolerance of missing keys, but the result is stored instead of navigated
			// to.
			JSONObject jsonObject = new JSONObject(message.getContent().toString());
			XiaomiInfo info = new XiaomiInfo();
			try {
				if (!TextUtils.isEmpty(jsonObject.getString("componentName"))) {
					info.setComponetName(jsonObject.getString("componentName"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("onReceiveMessage", e);
			}
			try {
				if (!TextUtils.isEmpty(jsonObject.getString("componentParams"))) {
					info.setCompnentParams(jsonObject.getString("componentParams"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("onReceiveMessage", e);
			}
			try {
				if (!TextUtils.isEmpty(jsonObject.getString("isLogin"))) {
					info.setIsLogin(jsonObject.getString("isLogin"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("onReceiveMessage", e);
			}
			try {
				if (!TextUtils.isEmpty(jsonObject.getString("type"))) {
					info.setType(jsonObject.getString("type"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("onReceiveMessage", e);
			}
			try {
				if (!TextUtils.isEmpty(jsonObject.getString("url"))) {
					info.setUrl(jsonObject.getString("url"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("onReceiveMessage", e);
			}
			try {
				if (!TextUtils.isEmpty(jsonObject.getString("cnios"))) {
					info.setCnios(jsonObject.getString("cnios"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("onReceiveMessage", e);
			}
			try {
				if (!TextUtils.isEmpty(jsonObject.getString("menuCode"))) {
					info.setMenuCode(jsonObject.getString("menuCode"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("onReceiveMessage", e);
			}
			// Each stored row has isRead set to "1", and the database manager comes from the
			// application instance, not from the callback's context.
			info.setIsRead("1");
			DBXiaomiInfoManager manager = DBXiaomiInfoManager.getInstance(GdctApplication.getInstance());
			manager.insert(info);

		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("onReceivePassThroughMessage", e);
		}

	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		try {
			LogEx.d("com.fenraren.push", "onCommandResult is called. " + "onCommandResult" + message.toString());
			String command = message.getCommand();
			List<String> arguments = message.getCommandArguments();
			// cmdArg1 and cmdArg2 are the first and second command arguments, or null when the
			// list is null or too short; only the accept-time branch uses cmdArg2.
			String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
			String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
			String log;
			// In every branch a result code of 0 means success. Success lines format in cmdArg1,
			// except register, which appends it directly. Failure lines format in the SDK's
			// reason, and unknown commands log only the reason. Example: a set-alias success with
			// arguments ["u1"] logs set_alias_success formatted with "u1".
			if ("register".equals(command)) {
				if (message.getResultCode() == 0L) {
					log = context.getString(R.string.register_success) + cmdArg1;
				} else {
					log = context.getString(R.string.register_fail);
				}
			} else if ("set-alias".equals(command)) {
				if (message.getResultCode() == 0L) {
					log = context.getString(R.string.set_alias_success, cmdArg1);
				} else {
					log = context.getString(R.string.set_alias_fail, message.getReason());
				}
			} else if ("unset-alias".equals(command)) {
				if (message.getResultCode() == 0L) {
					log = context.getString(R.string.unset_alias_success, cmdArg1);
				} else {
					log = context.getString(R.string.unset_alias_fail, message.getReason());
				}
			} else if ("set-account".equals(command)) {
				if (message.getResultCode() == 0L) {
					log = context.getString(R.string.set_account_success, cmdArg1);
				} else {
					log = context.getString(R.string.set_account_fail, message.getReason());
				}
			} else if ("unset-account".equals(command)) {
				if (message.getResultCode() == 0L) {
					log = context.getString(R.string.unset_account_success, cmdArg1);
				} else {
					log = context.getString(R.string.unset_account_fail, message.getReason());
				}
			} else if ("subscribe-topic".equals(command)) {
				if (message.getResultCode() == 0L) {
					log = context.getString(R.string.subscribe_topic_success, cmdArg1);
				} else {
					log = context.getString(R.string.subscribe_topic_fail, message.getReason());
				}
			} else if ("unsubscibe-topic".equals(command)) {
				if (message.getResultCode() == 0L) {
					log = context.getString(R.string.unsubscribe_topic_success, cmdArg1);
				} else {
					log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
				}
			} else if ("accept-time".equals(command)) {
				if (message.getResultCode() == 0L) {
					log = context.getString(R.string.set_accept_time_success, cmdArg1, cmdArg2);
				} else {
					log = context.getString(R.string.set_accept_time_fail, message.getReason());
				}
			} else {
				log = message.getReason();
			}
			LogEx.d("com.fenraren.push", "onCommandResult : " + log);
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("onCommandResult", e);
		}
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		LogEx.d("com.fenraren.push", "onReceiveRegisterResult is called. " + "onReceiveRegisterResult" + message.toString());
		String command = message.getCommand();
		String log;
		// Uses the same success rule as onCommandResult, but the register success line carries no
		// argument.
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				log = context.getString(R.string.register_success);
			} else {
				log = context.getString(R.string.register_fail);
			}
		} else {
			log = message.getReason();
		}

		LogEx.d("com.fenraren.push", "onReceiveRegisterResult : " + log);
	}

	/**
	 * Turns a queued MessageInfo into an activity launch using the context kept from construction.
	 * Every launch adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity
	 * from a non-activity context, together with CLEAR_TASK so the target replaces whatever its
	 * task held.
	 */
	public static class MessageHandler extends Handler {
		private Context context;

		public MessageHandler(Context context) {
			this.context = context;
		}

		/**
		 * Opens ActContentByDefinedView for a pushed URL. A URL on the zt_host gdty_qll.htm page
		 * has its td_code rewritten, and any other URL is split into a base URL and positional
		 * query values passed as the $url, $type and $id extras.
		 */
		private void link(Context mContext, String value) {
			LogEx.e("流量转赠", "onPushActionLink:" + value);
			Logg.Logg("onPushActionLink:" + value);
			String url;
			String id = "";
			int type = 0;
			try {
				// Everything after the last '=' goes through aes.encrypt and AES.bytesToHex and is
				// appended to the same prefix. The rebuilt URL is not put on the intent; it is
				// stored in GdctApplication._url only while that field is empty, so a value
				// already stored there is kept.
				if (value.startsWith(mContext.getString(R.string.zt_host) + "gdty_qll.htm?td_code=")) {
					try {

						AES aes = new AES();
						String newUrl = mContext.getString(R.string.zt_host) + "gdty_qll.htm?td_code="
								+ AES.bytesToHex(aes.encrypt(value.substring(value.lastIndexOf("=") + 1)));

						if (TextUtils.isEmpty(GdctApplication._url)) {
							GdctApplication._url = newUrl;
						}
						mContext.startActivity(new Intent(mContext, ActContentByDefinedView.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

					} catch (Exception e) {
						e.printStackTrace();
						TrackingHelper.trkExceptionInfo("link", e);
					}
				} else {
					Intent intent = new Intent(mContext, ActContentByDefinedView.class);
					Bundle extra = new Bundle();
					// Query values are read by position, not by name: the first pair gives the
					// type, the second the id, the third jumppage for types 12 and 13, and the
					// fourth productName for type 12. Example:
					// "h/p?type=12&id=7&jumppage=a&productName=b" gives url "h/p", type 12, id
					// "7", jumppage "a" and productName "b".
					if (value.contains("?")) {

						url = value.substring(0, value.lastIndexOf("?"));
						String query = value.substring(value.lastIndexOf("?") + 1);
						// A query without '&' is not parsed at all, so "h/p?type=12" keeps type 0
						// and an empty id while url becomes "h/p".
						if (query.contains("&")) {
							String[] pairs = query.split("&");
							if (pairs != null) {
								if (pairs.length > 0 && pairs[0].contains("=")) {
									// A non-numeric type value is caught here, so type stays 0
									// while the id is still read below.
									try {
										String[] typePair = pairs[0].split("=");
										if (typePair != null && typePair.length > 1) {
											type = Integer.parseInt(typePair[1]);
											if (type == 12) {

												if (pairs.length > 2) {
													String[] jumppagePair = pairs[2].split("=");
													if (jumppagePair != null && jumppagePair.length > 1) {
														extra.putString("jumppage", jumppagePair[1]);
													}
												}
												if (pairs.length > 3) {
													String[] productName = pairs[3].split("=");
													if (productName != null && productName.length > 1) {
														extra.putString("productName", productName[1]);
													}
												}
											} else if (type == 13) {

												if (pairs.length > 2) {
													String[] jumppagePair = pairs[2].split("=");
													if (jumppagePair != null && jumppagePair.length > 1) {
														extra.putString("jumppage", jumppagePair[1]);
													}
												}
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								if (pairs.length > 1 && pairs[1].contains("=")) {
									String[] idPair = pairs[1].split("=");
									if (idPair != null && idPair.length > 1) {
										id = idPair[1];
									}
								}

							}
						}
					} else {
						// Without a '?', the whole value becomes the URL, with type 0 and an empty
						// id.
						url = value;
					}

					LogEx.e("流量转赠", "onPushActionLink $type :" + type);
					Logg.Logg("onPushActionLink  type:" + type);
					extra.putInt("$type", type);
					extra.putString("$id", id);
					extra.putString("$url", url);
					intent.putExtras(extra);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					mContext.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mContext.startActivity(new Intent(mContext, ActContentByDefinedView.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				TrackingHelper.trkExceptionInfo("link", e);
			}

		}

		@Override
		public void handleMessage(Message msg) {
			try {

				// The payload type decides the launch: "1" goes through link with the URL, "4"
				// opens the page with no extras, and any other or null type passes the whole
				// OperateMenuInfo as the "push" extra.
				if (msg.obj != null) {
					int type = ((MessageInfo) msg.obj).getType();
					switch (type) {
					case 1:
						if (((MessageInfo) msg.obj).getObject() != null) {
							OperateMenuInfo info = (OperateMenuInfo) ((MessageInfo) msg.obj).getObject();
							if (info != null) {
								LogEx.d("推送跳转类型", "type:" + info.getType() + ";context:" + context);

								if ("1".equals(info.getType())) {
									link(context, info.getUrl());
								} else if ("4".equals(info.getType())) {
									Intent i = new Intent(context, ActContentByDefinedView.class);
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									context.startActivity(i);
								} else {
									Intent i = new Intent(context, ActContentByDefinedView.class);
									i.putExtra("push", info);
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									context.startActivity(i);
								}
							}
						}
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("handleMessage", e);
			}
		}
	}
}
