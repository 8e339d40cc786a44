package us.melretix.bearing.push3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 每分钟的 TIME_TICK：发出 bearing.ping，让 PingReceiver 检查推送连接。
 */
public class TimeTickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.sendBroadcast(new Intent("bearing.ping"));
	}
}
