package com.fenraren.util;

import java.net.URLDecoder;

/**
 * 承载推送中流量转赠链接的 td_code：推送里是 URL 编码的原文（decode 还原），
 * 再编成与小米推送、二维码相同的 AES 十六进制形式（encode）。
 */
public class PayloadCoder {

	public String decode(String payload) throws Exception {
		return URLDecoder.decode(payload, "UTF-8");
	}

	public static String encode(String text) throws Exception {
		return AES.bytesToHex(new AES().encrypt(text));
	}
}
