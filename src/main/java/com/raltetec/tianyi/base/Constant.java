/*
 * Holds shared constants: the version, the push host set at runtime, and numbered business codes.
 */
package com.raltetec.tianyi.base;

public class Constant {
	public final static String VERSION = "1.0";
	
	// 推送服务器地址，由 PushService 从设置 R.string.ibeacon_push_host 读入
	public static String HOST_URL;
	
	private Constant(){}
	
	public static int BASE = 0;
	
	/**
	 * Codes are taken from BASE when this class first loads: QUEUEPUSH gets 0 and UPLOADDATA gets
	 * 1 if BASE is still 0 then.
	 */
	public static class BUSINESS {
		public final static int QUEUEPUSH = BASE++;
		public final static int UPLOADDATA = BASE++;
	}
}
