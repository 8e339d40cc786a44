package us.melretix.bearing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 推送广播接收器的基类：接收 PushService 发出的 &lt;包名&gt;.action.SHOW_NOTIFICATION，
 * 按 action 分发给 onPushActionDownload(下载)、onPushActionLink(链接)、onPushActionPage(页面)、
 * onPushActionStart(启动)、onPushActionThrough(透传)；没有 action 的消息交给
 * onPushMessage(context, 标题, 描述)。处理完后发出 bearing.clicked，告诉推送服务这条消息已被打开。
 */
public class BearingPushReceiver extends BroadcastReceiver {

	private static final String TAG = "BearingPush.Receiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getStringExtra("bearing.extra.notification_action");
		String content = intent.getStringExtra("bearing.extra.notification_action_content");
		if ("download".equals(action)) {
			onPushActionDownload(context, content);
		} else if ("link".equals(action)) {
			onPushActionLink(context, content);
		} else if ("page".equals(action)) {
			onPushActionPage(context, content);
		} else if ("start".equals(action)) {
			onPushActionStart(context, content);
		} else if ("through".equals(action)) {
			onPushActionThrough(context, content);
		} else {
			onPushMessage(context, intent.getStringExtra("bearing.extra.notification_title"),
					intent.getStringExtra("bearing.extra.notification_description"));
		}
		Intent clicked = new Intent("bearing.clicked");
		clicked.putExtra("bearing.extra.show_push_appid", intent.getStringExtra("bearing.extra.show_push_appid"));
		clicked.putExtra("bearing.extra.show_push_msgid", intent.getStringExtra("bearing.extra.show_push_msgid"));
		context.sendBroadcast(clicked);
	}

	/** 下载 */
	public void onPushActionDownload(Context context, String message) {
		Log.d(TAG, "onPushActionDownload:" + message);
	}

	/** 打开链接 */
	public void onPushActionLink(Context context, String message) {
		Log.d(TAG, "onPushActionLink:" + message);
	}

	/** 打开页面 */
	public void onPushActionPage(Context context, String message) {
		Log.d(TAG, "onPushActionPage:" + message);
	}

	/** 启动应用 */
	public void onPushActionStart(Context context, String message) {
		Log.d(TAG, "onPushActionStart:" + message);
	}

	/** 透传 */
	public void onPushActionThrough(Context context, String message) {
		Log.d(TAG, "onPushActionThrough:" + message);
	}

	/** 普通消息：标题和描述 */
	public void onPushMessage(Context context, String title, String description) {
		Log.d(TAG, "onPushMessage:" + title + "___" + description);
	}
}
