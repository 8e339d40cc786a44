/*
 * Turns a cumulative byte counter into a throughput estimate in bytes per second. computeSpeed
 * diffs each reading against the previous reading and its time, buffering per-interval speeds
 * until 15 are held, then averages the positive ones and empties the buffer. addTotalBytes folds
 * each window average into a second list, so its result is the mean of all window averages since
 * the last reset. mapQuality and isStale are independent static helpers.
 */
package com.zenvilix.speed;

import android.util.Log;

import com.zenvilix.Task.traffic.TaskGlobal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 根据样本数据，算出瞬时速度<br>
 */
public final class SampleTrimmer {
	
	private boolean debug = false;
	private long currentTime, lastTime;
	private long deltaBytes, lastTotalBytes;
	private static final int minSamples = 15;

	/**
	 * speedSamples holds the current window's per-interval speeds, sampleSpeeds the window
	 * averages, byteDeltas the raw deltas used only for debug logging.
	 */
	private List speedSamples = new ArrayList();
	private List sampleSpeeds = new ArrayList();
	private List byteDeltas = new ArrayList();
	
	public SampleTrimmer(boolean bDebug) {
		this.debug = false;
		reset();
	}

	/**
	 * 格式化速度显示
	 */
	private static String formatSpeeds(List speeds) {
		StringBuffer sbuf=new StringBuffer();
		for(int i=0; i< speeds.size(); i++) {
			double speed = ((Double)speeds.get(i)).doubleValue();
			sbuf.append(TaskGlobal.toMbps(speed));
			sbuf.append(",");
		}
		return sbuf.toString();
	}
	
	/**
	 * 格式化delta bytes显示
	 */
	private static String formatByteDeltas(List byteDeltas) {
		StringBuffer sbuf=new StringBuffer();
		for(int i=0; i< byteDeltas.size(); i++) {
			long value = ((Long)byteDeltas.get(i)).longValue();
			sbuf.append(TaskGlobal.formatMegabytes(value));
			sbuf.append(",");
		}
		return sbuf.toString();
	}
	
	/**
	 * 根据测速样本计算平均速度, 只统计大于0的样本, 计算后清空样本
	 */
	private double computeAverageSpeed(List samples){
	    double totalTime = 0;   // 速度的总和
	    int sampleCount = 0;    // 参与测速运算的样本
	    double avgSpeed = 0.0;  // 样本速度/样本数量 找出平均速度
	    double speed = 0.0;     // 当前样本速度
	    if(debug) {
	    	String sizeInfo = formatByteDeltas(this.byteDeltas);
	    	Log.d("CurSpeedInfo","Tra Size:"+sizeInfo);
	    	
	    	String deltaInfo = formatSpeeds(samples);
		    Log.i("CurSpeedInfo","befor sort:"+deltaInfo);
	    }
	    try {
	    	Collections.sort(samples, new AscendingSpeedComparator(this));// 按照升序进行排列
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
	    if(debug) {
	    	// 记录排序后的详细值
	    	String s=formatSpeeds(samples);
	    	Log.i("CurSpeedInfo","after sort:"+s);
	    }
	    
	    for(int i=0; i < samples.size(); i++) {
	    	speed = ((Double)samples.get(i)).doubleValue();
	    	if(speed > 0.0){
	    		totalTime += speed; // 均速运算求和
	    		sampleCount ++;   // 样本增加
	    	}
	    }
	    // Both buffers are emptied so the next window starts fresh. Example: samples 0, 2000, 4000
	    // give a sum of 6000 over 2 counted samples, average 3000.
	    samples.clear();
	    byteDeltas.clear();
	    if(sampleCount > 0){
	        avgSpeed = totalTime/sampleCount;
	    }
	    
	    if(debug) {
	        Log.e("CurSpeedInfo", "AvgSpeed-task:" + TaskGlobal.toMbps(avgSpeed)+"Mbps");	
	    }
	    return avgSpeed;
	}
	
	/**
	 * 根据信号强度等级计算网络质量等级<br />
	 * 返回 {质量等级, 修正后的强度}<br />
	 */
	public static int[] mapQuality(int intensity){
		int QoeID = -1;
		int QoeIntensity = intensity;
		// Example traces: 8 gives {1, 7} and 12 gives {2, 10}; outside 1 to 15 the default
		// applies, so 20 gives {5, 17} and 0 gives {-1, -1} by truncation toward zero.
		switch(intensity) {
		case 1:
			QoeID = -1;
			break;
		case 2: case 3:
			QoeID =  0; QoeIntensity = intensity - 1;
			break;
		case 4: case 5: case 6:
			QoeID =  0; QoeIntensity = intensity - 1;
			break;
		case 7: case 8: case 9:
			QoeID =  1; QoeIntensity = intensity - 1;
			break;
		case 10:
			QoeID =  2; QoeIntensity = intensity - 1;
			break;
		case 11: case 12: case 13:
			QoeID =  2; QoeIntensity = intensity - 2;
			break;
		case 14: case 15:
			QoeID =  3; QoeIntensity = intensity - 2;
			break;
		default:
			QoeID  = (int) (intensity*0.3 - 1);
			QoeIntensity = (int) (intensity*0.9 - 1);
		}
		
		int[] quality = new int[2];
		quality[0] = QoeID;
		quality[1] = QoeIntensity;
		return quality;
	}
	public static boolean isStale(long lastUpdate, int expires) {
		boolean bStale = false;
		// Returns true only when a last update exists, more than 1500 ms have passed since it, and
		// more than 1500 ms remain before it expires; with expires 5000, 2000 ms elapsed gives
		// true and 4000 ms gives false.
		if(lastUpdate != 0L) {
			long currentTime = System.currentTimeMillis();
			long holdTime = expires + lastUpdate - currentTime;
			long delayTime = currentTime - lastUpdate;
			if(holdTime > 1500L  && delayTime > 1500L) bStale = true;
		}
		return bStale;
	}

	
	/**
	 * 添加单个速度样本值, 返回最终结果
	 */
	public final double addSpeedSample(double speed) {

	    double avgSpeed = 0.0;  // 样本速度/样本数量 找出平均速度
	    
	    // Non-positive inputs are not stored, but the current mean is still returned; with no
	    // stored samples the result is 0.
	    if(speed > 0.0){
	    	this.sampleSpeeds.add(speed);
	    }
	    
	    Collections.sort(this.sampleSpeeds,new SpeedOrderComparator(this));
	    int sampleCount = 0;
	    for(int i=0; i < this.sampleSpeeds.size(); i++) {
	    	speed = ((Double)this.sampleSpeeds.get(i)).doubleValue();
	    	if(speed > 0.0){
	    		avgSpeed += speed; // 均速运算求和
	    		sampleCount ++;   // 样本增加
	    	}
	    }
	    
	    if(sampleCount > 0){
	        avgSpeed = avgSpeed/(double)sampleCount;
	    }

	    return avgSpeed;
	}
	
	public final double addTotalBytes(long totalBytes) {
		double speed = computeSpeed(totalBytes);
		// A -1 from computeSpeed passes through unchanged, while a positive window average is
		// folded into the running mean.
		if(speed > 0.0) speed = addSpeedSample(speed);
		return speed;
	}
	
	/**
	 * 根据累计字节数计算速度, 样本不足时返回-1
	 */
	public final double computeSpeed(long totalBytes) {
		
		double speed = -1.0;
		this.currentTime = System.currentTimeMillis();
    	// The first reading after a reset diffs against 0; a counter that drops gives a negative
    	// delta whose speed is later left out of averages.
    	this.deltaBytes	= totalBytes - this.lastTotalBytes;
    	this.lastTotalBytes = totalBytes;
    	this.byteDeltas.add(this.deltaBytes);
        if(lastTime > 0){
        	// Example: 10000 bytes, then 30000 bytes 500 ms later, gives 20000*1000/500 = 40000
        	// bytes/s.
        	double sampleSpeed = (this.deltaBytes)*1000.0/(this.currentTime - this.lastTime);
        	// 速度采样
        	this.speedSamples.add(sampleSpeed);
    	}
        this.lastTime = currentTime;
        // Because the first reading adds no sample, the sixteenth reading after a reset is the
        // first to return an average rather than -1.
        if(speedSamples.size() >= minSamples) {
        	speed = computeAverageSpeed(this.speedSamples);
        }
        
        return speed;
	}
	
	/**
	 * 重置运算中间值
	 */
	public final void reset(){
		this.currentTime= 0L;	this.lastTime = 0L;
		this.deltaBytes = 0L; this.lastTotalBytes = 0L;
		this.sampleSpeeds.clear();
		this.speedSamples.clear();
		this.byteDeltas.clear();
	}			
}
