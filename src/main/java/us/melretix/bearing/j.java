package us.melretix.bearing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 推送广播接收器的基类：接收 PushService 发出的 &lt;包名&gt;.action.SHOW_NOTIFICATION，
 * 按 action 分发给 a(下载)、b(链接)、c(页面)、d(启动)、e(透传)；没有 action 的消息交给
 * a(context, 标题, 描述)。处理完后发出 bearing.clicked，告诉推送服务这条消息已被打开。
 */
public class j extends BroadcastReceiver {

	private static final String TAG = "BearingPush.Receiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getStringExtra("bearing.extra.notification_action");
		String content = intent.getStringExtra("bearing.extra.notification_action_content");
		if ("download".equals(action)) {
			a(context, content);
		} else if ("link".equals(action)) {
			b(context, content);
		} else if ("page".equals(action)) {
			c(context, content);
		} else if ("start".equals(action)) {
			d(context, content);
		} else if ("through".equals(action)) {
			e(context, content);
		} else {
			a(context, intent.getStringExtra("bearing.extra.notification_title"),
					intent.getStringExtra("bearing.extra.notification_description"));
		}
		Intent clicked = new Intent("bearing.clicked");
		clicked.putExtra("bearing.extra.show_push_appid", intent.getStringExtra("bearing.extra.show_push_appid"));
		clicked.putExtra("bearing.extra.show_push_msgid", intent.getStringExtra("bearing.extra.show_push_msgid"));
		context.sendBroadcast(clicked);
	}

	/** 下载 */
	public void a(Context context, String message) {
		Log.d(TAG, "onPushActionDownload:" + message);
	}

	/** 打开链接 */
	public void b(Context context, String message) {
		Log.d(TAG, "onPushActionLink:" + message);
	}

	/** 打开页面 */
	public void c(Context context, String message) {
		Log.d(TAG, "onPushActionPage:" + message);
	}

	/** 启动应用 */
	public void d(Context context, String message) {
		Log.d(TAG, "onPushActionStart:" + message);
	}

	/** 透传 */
	public void e(Context context, String message) {
		Log.d(TAG, "onPushActionThrough:" + message);
	}

	/** 普通消息：标题和描述 */
	public void a(Context context, String title, String description) {
		Log.d(TAG, "onPushMessage:" + title + "___" + description);
	}
}
