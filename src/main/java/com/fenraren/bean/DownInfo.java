/*
 * Records a download's state as one string code; DownState lists the four codes "0" to "3", though
 * setIsDown accepts any string.
 */
package com.fenraren.bean;

public class DownInfo {
	public static final class DownState{
		public static final String NOTSTART="0";
		public static final String DOWNLOADING="1";
		public static final String STOP="2";
		public static final String FINNISH="3";
	}

	/**
	 * 下载状态*
	 */
	private String isDown;

	public String getIsDown() {
		return isDown;
	}

	public void setIsDown(String isDown) {
		this.isDown = isDown;
	}

	@Override
	public String toString() {
		return "DownInfo [isDown=" + isDown + "]";
	}

}
