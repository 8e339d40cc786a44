package com.raltetec.tianyi.base;

public class Constant {
	public final static String VERSION = "1.0";
	
	public final static String HOST_URL = "http://www.server.example:8023/ManagerTool";
	
	private Constant(){}
	
	public static int BASE = 0;
	
	public static class BUSINESS {
		public final static int QUEUEPUSH = BASE++;
		public final static int UPLOADDATA = BASE++;
	}
}
