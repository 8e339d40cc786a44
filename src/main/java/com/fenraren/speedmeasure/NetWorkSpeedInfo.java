/*
 * Public mutable speed-test fields; totalBytes defaults to 1024.
 */
package com.fenraren.speedmeasure;

public class NetWorkSpeedInfo {
	public long speed = 0;
	public long hadFinishedBytes = 0;
	public long totalBytes = 1024;
	public int networkType = 0;
	public int downloadPercent = 0;

}
