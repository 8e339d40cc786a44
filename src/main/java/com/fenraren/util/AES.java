package com.fenraren.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 流量转赠链接（二维码、分享）中 td_code 参数的编码：AES/CBC/PKCS5Padding，UTF-8 文本，密文用十六进制表示。
 * 加密（encrypt + bytesToHex）和解密（decrypt）用同一组固定的密钥和向量，双方按此协议互通。
 */
public class AES {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final byte[] KEY = "gdzt.flow.td_key".getBytes();
	private static final byte[] IV = "gdzt.flow.td_ivs".getBytes();

	private final SecretKeySpec keySpec = new SecretKeySpec(KEY, "AES");
	private final IvParameterSpec ivSpec = new IvParameterSpec(IV);

	public byte[] encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		return cipher.doFinal(text.getBytes("UTF-8"));
	}

	/** @param hex bytesToHex 得到的密文 */
	public byte[] decrypt(String hex) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
		return cipher.doFinal(hexToBytes(hex.trim()));
	}

	public static String bytesToHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	private static byte[] hexToBytes(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("hex length");
		}
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not hex");
			}
			data[i] = (byte) ((hi << 4) | lo);
		}
		return data;
	}
}
