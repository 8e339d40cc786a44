/*
 * Computes an HMAC-SHA1 of params keyed by appSecret, both encoded as UTF-8, and returns the
 * digest as encoded by BASE64Encoder. Checked exceptions are logged and reported, not thrown.
 */
package com.fenraren.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AuthUtils { 
	private static final String HMAC_SHA1 = "HmacSHA1";

	/**
	 * A null appSecret or params throws NullPointerException from getBytes, which no catch clause
	 * handles.
	 */
	public static String generateMacSignature(String appSecret, String params) {
		String str = "";
		byte[] resultBytes = null;
		try {
			Mac mac = Mac.getInstance(HMAC_SHA1); // 取消息验证码生成算法的一个新的 Mac 对象
			SecretKey secretKey = new SecretKeySpec(appSecret.getBytes("utf-8"), HMAC_SHA1);// 从给定的字节数组构造一个密钥
			mac.init(secretKey); // 行一个mac初始化 initialize(以secretKey构建的明文密钥作为参数，初始化mac)
			// An HmacSHA1 digest is always 20 bytes.
			resultBytes = mac.doFinal(params.getBytes("utf-8")); // 进入 mac 进行加密，将结果值写进 resultBytes
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("generateMacSignature",e);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("generateMacSignature",e);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("generateMacSignature",e);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("generateMacSignature",e);
		}
		BASE64Encoder base64en = new BASE64Encoder();
		str = base64en.encode(resultBytes);
		return str;
	}
}
