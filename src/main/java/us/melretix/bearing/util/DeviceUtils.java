package us.melretix.bearing.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 推送用的设备与应用标识。
 */
public class DeviceUtils {

	private DeviceUtils() {
	}

	/** MQTT 客户端号：首次生成后保存在 "bearing_push" 里，23 个字符以内 */
	public static String getClientId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("bearing_push", Context.MODE_PRIVATE);
		String clientId = sp.getString("client_id", null);
		if (clientId == null) {
			clientId = "bp" + UUID.randomUUID().toString().replace("-", "").substring(0, 21);
			sp.edit().putString("client_id", clientId).commit();
		}
		return clientId;
	}

	/** 应用的推送 appId，即订阅的主题：应用的包名 */
	public static String getAppId(Context context) {
		return context.getPackageName();
	}
}
