package us.melretix.bearing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import us.melretix.bearing.mqtt.MqttConnection;

/**
 * 接收 bearing.ping（TimeTickReceiver 每分钟发出）：网络通着而连接没有连上时，丢掉旧连接重新连接。
 */
public class PingReceiver extends BroadcastReceiver {

	private final PushService service;

	public PingReceiver(PushService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		MqttConnection connection = service.getConnection();
		if (PushService.currentNetwork != null && PushService.currentNetwork.isConnected()
				&& (connection == null || !connection.isConnected())) {
			Log.d("BearingPush.PingReceiver", "连接已断开，重新连接");
			service.disconnect();
			service.connect();
		}
	}
}
