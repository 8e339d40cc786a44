package us.melretix.bearing;

import android.util.Log;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import us.melretix.bearing.push3.MessageFilter;

/**
 * MQTT 连接的回调：连上后订阅推送配置里的主题，收到的消息（同一原文只处理一次）交给
 * PushService.onMessageReceived。
 */
public class ConnectCallback implements IMqttActionListener, MqttCallback {

	private static final String TAG = "BearingPush.ConnectCallback";
	private final PushService service;
	private final MessageFilter filter;

	public ConnectCallback(PushService service, MessageFilter filter) {
		this.service = service;
		this.filter = filter;
	}

	@Override
	public void onSuccess(IMqttToken token) {
		Log.d(TAG, "连接成功");
		service.connect();
	}

	@Override
	public void onFailure(IMqttToken token, Throwable e) {
		Log.e(TAG, "连接失败", e);
	}

	@Override
	public void connectionLost(Throwable cause) {
		Log.e(TAG, "连接断开", cause);
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		String rawPayload = new String(message.getPayload(), StandardCharsets.UTF_8);
		if (filter.isFiltered(rawPayload)) {
			return;
		}
		service.onMessageReceived(topic, rawPayload, String.valueOf(message.getId()));
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}
