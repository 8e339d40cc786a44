package us.melretix.bearing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 接收 bearing.clicked：应用打开了一条推送消息，记下它的主题和消息号。
 */
public class ClickReceiver extends BroadcastReceiver {

	private final PushService service;

	public ClickReceiver(PushService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("BearingPush.ClickReceiver", String.format("推送消息已打开: topic > %s ; msgid > %s",
				intent.getStringExtra("bearing.extra.show_push_appid"),
				intent.getStringExtra("bearing.extra.show_push_msgid")));
	}
}
