package us.melretix.bearing.mqtt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 推送消息的载荷是 UTF-8 JSON 的 Base64 编码，这里还原成 JSON 文本。
 */
public class PayloadDecoder {

	private PayloadDecoder() {
	}

	public static String decode(String payload) {
		return new String(Base64.decode(payload, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
