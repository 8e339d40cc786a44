package us.melretix.bearing.mqtt;

import android.net.NetworkInfo;
import android.util.Log;

import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import us.melretix.bearing.ConnectCallback;

/**
 * 到推送服务器（MQTT，tcp://host:port）的连接，基于 Eclipse paho。
 * 只在当前网络通着时连接；主题以 QoS 1 订阅。
 */
public class MqttConnection {

	private static final String TAG = "BearingPush.MqttConnection";
	private static NetworkInfo network;
	private final MqttAsyncClient client;
	private final String[] topics;

	public MqttConnection(NetworkInfo info, String host, int port, String clientId, String[] topics) {
		network = info;
		this.topics = topics;
		try {
			client = new MqttAsyncClient("tcp://" + host + ":" + port, clientId, new MemoryPersistence());
		} catch (MqttException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static void setNetwork(NetworkInfo info) {
		network = info;
	}

	public void connect(ConnectCallback callback) {
		if (network == null || !network.isConnected()) {
			return;
		}
		MqttConnectOptions options = new MqttConnectOptions();
		options.setCleanSession(true);
		options.setKeepAliveInterval(60);
		client.setCallback(callback);
		try {
			client.connect(options, null, callback);
		} catch (MqttException e) {
			Log.e(TAG, "connect", e);
		}
	}

	public boolean isConnected() {
		return client.isConnected();
	}

	public void subscribe(String[] topics) {
		if (!client.isConnected() || topics.length == 0) {
			return;
		}
		int[] qos = new int[topics.length];
		Arrays.fill(qos, 1);
		try {
			client.subscribe(topics, qos);
		} catch (MqttException e) {
			Log.e(TAG, "subscribe " + Arrays.toString(topics), e);
		}
	}

	public void unsubscribe(String topic) {
		try {
			client.unsubscribe(topic);
		} catch (MqttException e) {
			Log.e(TAG, "unsubscribe " + topic, e);
		}
	}

	/** 不再接收消息 */
	public void stop() {
		client.setCallback(null);
	}

	public void disconnect() {
		if (!client.isConnected()) {
			return;
		}
		try {
			client.disconnectForcibly(0, 1000);
		} catch (MqttException e) {
			Log.e(TAG, "disconnect", e);
		}
	}

	/** 释放连接占用的资源 */
	public void shutdown() {
		try {
			client.close(true);
		} catch (MqttException e) {
			Log.e(TAG, "shutdown", e);
		}
	}

	@Override
	public String toString() {
		return client.getServerURI() + " " + client.getClientId() + " " + Arrays.toString(topics);
	}
}
