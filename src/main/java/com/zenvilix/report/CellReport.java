/*
 * Gathers signal samples for one job into cells, a map from CellKey to a list of SignalSample.
 * sample accepts at most one reading per interval and scores it by the distance between the
 * previous and a new device snapshot. It takes speed from the new snapshot, keeps running sums for
 * the averages and prunes samples past a retention age. merge folds another report in, and toJson,
 * appendSignals and appendCells write the rows after filling missing location data from the first
 * fix with coordinates. start must run before a new job is sampled; the no-argument constructor
 * leaves jobTracker unset, and start, isStale, toJson and finish all use it.
 */
package com.zenvilix.report;

import android.content.Context;

import com.zenvilix.Task.traffic.TaskGlobal;
import com.zenvilix.Task.traffic.TaskType;
import com.zenvilix.device.DeviceInfo;
import com.zenvilix.report2.JobTracker;
import com.zenvilix.location.LocationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellReport {
	/**
	 * Minimum milliseconds between accepted samples.
	 */
	private int interval = 1000;
	private Context context;
	/**
	 * First location with coordinates; it is cloned once and never reset, not even by start.
	 */
	private LocationInfo lastLocation = null;
	String sessionId = "";
	private JobTracker jobTracker;
	private long lastSampleTime = 0;
	String tag = null;
	private double scoreSum = 0;
	private int scoreCount = 0;
	private double speedSum = 0;
	private int speedCount = 0;
	/**
	 * volatile only publishes the reference; the HashMap and its lists are not synchronized.
	 */
	public volatile Map cells = null;
	private SnapshotHistory previous;
	private SnapshotHistory current;
	private double currentSpeed;
	/**
	 * Last positive score, reused when a new one cannot be computed.
	 */
	private double lastScore;

	public CellReport(final Context context, final int interval, final String jobParam) {
		this.context = context;
		this.interval = interval;
		this.jobTracker = new JobTracker(context, TaskType.eSignal, "", "", -99, jobParam);
		this.sessionId = DeviceInfo.getSessionId();
		this.cells = new HashMap();
		this.previous = DeviceInfo.captureSnapshot();
	}

	public CellReport() {
		this.cells = new HashMap();
		this.previous = DeviceInfo.captureSnapshot();
	}

	/**
	 * Resets sums and samples but not lastSampleTime, previous, lastScore or lastLocation, so the
	 * next sample scores against the snapshot the previous job left.
	 */
	public final void start(final String jobName, final String tag) {
		this.jobTracker.generateIdWithTag(jobName);
		this.tag = tag;
		this.scoreSum = 0;
		this.scoreCount = 0;
		this.speedSum = 0;
		this.speedCount = 0;
		this.cells.clear();
	}

	/**
	 * Example: tracker timestamp 10,000, now 70,001 and limit 60,000 give 60,001 > 60,000, so the
	 * result is true.
	 */
	public final boolean isStale(final double taskMaxAgeInMillis) {
		long now = System.currentTimeMillis();
		boolean tooOld = now - this.jobTracker.timestamp > taskMaxAgeInMillis;
		return tooOld;
	}

	/**
	 * Type 1 averages the distance of every sample still in the map, zeros included. Any other
	 * type uses the running sums, which hold only positive scores and are never pruned. Sums of 30
	 * over 4 give 7.5.
	 */
	public final double averageScore(final int type) {
		double sum = 0;
		int count = 0;
		if (type == 1) {// 逐个样本统计求平均（可能有重复）
			for (Iterator iterator = this.cells.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				List samples = (List) entry.getValue();
				for (int j = 0; j < samples.size(); j++) {
					sum += ((SignalSample) samples.get(j)).distance;
					count++;
				}
			}
		} else { // 全程累计求平均
			sum = this.scoreSum;
			count = this.scoreCount;
		}
		double value = 0;
		if (count > 0) {
			value = sum / count;
		}
		return TaskGlobal.roundTo(value, 2);
	}

	/**
	 * Works like averageScore, over elapsed, which holds each sample's snapshot speed.
	 */
	public final double averageSpeed(final int type) {
		double sum = 0;
		int count = 0;
		if (type == 1) {// 逐个样本统计求平均（可能有重复）
			for (Iterator iterator = this.cells.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				List samples = (List) entry.getValue();
				for (int j = 0; j < samples.size(); j++) {
					sum += ((SignalSample) samples.get(j)).elapsed;
					count++;
				}
			}
		} else { // 全程累计求平均
			sum = this.speedSum;
			count = this.speedCount;
		}
		double value = 0;
		if (count > 0) {
			value = sum / count;
		}
		return TaskGlobal.roundTo(value, 2);
	}

	public final void sample(final Context context, final CellSignalInfo signal, final LocationInfo location, final double speedKmh, final double heading, final long taskRetentionInMillis) {
		// Runs even when the signal is null or the sample is then skipped. Cloning keeps later
		// changes to the caller's object out of the stored fix.
		if(location!=null&&this.lastLocation==null&&location.hasCoordinates()){
			this.lastLocation = (LocationInfo)location.clone();
		}
		if (signal != null) {
			long now = System.currentTimeMillis();
			// The first call passes because lastSampleTime starts at 0. With interval 1000 and the
			// last sample at 5,000, a call at 5,600 returns here.
			if (now - this.lastSampleTime < this.interval) { // 未到抽样间隔
				return;
			}
			this.lastSampleTime = now;
			CellKey key = new CellKey(this, signal, location, this.lastSampleTime);

			this.current = DeviceInfo.captureSnapshot();
			this.current = DeviceInfo.refreshSnapshot(this.context, this.current);
			// score keeps the previous value. If the new distance is 0, as when either snapshot
			// has no position, the previous 12.5 is used again and added to the sums again.
			double score = this.lastScore;
			lastScore = 0;
			if(this.previous!=null){
				lastScore = this.previous.compareWith(this.current);
			}
			if (lastScore <= 0) { // 如果没算出差异略值则用旧值
				lastScore = score;
			}
			if (lastScore > 0) {
				this.scoreSum += lastScore;
				this.scoreCount++;
			}

			currentSpeed = 0;
			if(this.current!=null){
				currentSpeed = this.current.getSpeed();
			}
			if (currentSpeed > 0) {
				this.speedSum += currentSpeed;
				this.speedCount++;
			}
			// The next distance is measured from this snapshot, so each score covers two
			// consecutive accepted samples.
			previous = current;
			
			SignalSample sample = new SignalSample(this, context, this.lastSampleTime, signal, location, this.lastScore, currentSpeed, speedKmh, heading);
			// An equal key reuses the existing list, and the new key object is dropped.
			if (!this.cells.containsKey(key)) {
				List samples = new ArrayList();
				samples.add(sample);
				this.cells.put(key, samples);
			} else {
				List samples = (List) this.cells.get(key);
				samples.add(sample);
			}
			// Removes samples older than the retention but leaves emptied lists and their keys, so
			// those cells are still written. Retention 60,000 at now 100,000 drops a sample from
			// 39,999 and keeps one from 40,000.
			if (taskRetentionInMillis > 0) { // 超时数据不计入
				for (Iterator iterator = this.cells.entrySet().iterator(); iterator.hasNext();) {
					Map.Entry entry = (Map.Entry) iterator.next();
					List samples = (List) entry.getValue();
					for (Iterator i = samples.iterator(); i.hasNext();) {
						SignalSample s = (SignalSample) i.next();
						long elapsed = now - s.timestamp;
						if (elapsed > taskRetentionInMillis) {
							i.remove();
						}
					}
				}
			}
		}
	}

	/**
	 * Adds cr's sums. A key new to this map takes cr's list object itself, so both reports then
	 * share that list; an equal key gets cr's samples appended. A null cr does nothing.
	 */
	@SuppressWarnings("unchecked")
	public final void merge(final CellReport cr) {
		if (cr == null) {
			return;
		}
		this.scoreSum += cr.scoreSum;
		this.scoreCount += cr.scoreCount;
		this.speedSum += cr.speedSum;
		this.speedCount += cr.speedCount;

		for (Iterator iterator = cr.cells.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			CellKey key = (CellKey) entry.getKey();
			List samples = (List) entry.getValue();
			if (!this.cells.containsKey(key)) {
				this.cells.put(key, samples);
			} else {
				for (int i = 0; i < samples.size(); i++) {
					((List) this.cells.get(key)).add(samples.get(i));
				}
			}
		}
	}

	/**
	 * Marks the end time first, then fills each key and sample from lastLocation, changing them in
	 * place. Signal rows carry their cell's key string, which links them to cell rows. A
	 * JSONException leaves the later parts out.
	 */
	public final String toJson() {
		this.jobTracker.markEndTime();
		JSONObject json = new JSONObject();
		JSONArray cellArray = new JSONArray();
		JSONArray signalArray = new JSONArray();
		for (Iterator iterator = this.cells.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			CellKey cell = (CellKey) entry.getKey();
			cell.fillFrom(this.lastLocation);
			cellArray.put(cell.toJson(this.jobTracker.deviceId));
			List samples = (List) entry.getValue();
			for (int i = 0; i < samples.size(); i++) {
				SignalSample signal = (SignalSample) samples.get(i);
				signal.fillFrom(this.lastLocation);
				signalArray.put(signal.toJson(cell.key));
			}
		}
		try {
			json.put("job", this.jobTracker.toJson((JSONArray) null));
			json.put("cell", cellArray);
			json.put("signal", signalArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Only updates the tracker's network type; nothing is written out.
	 */
	public final void finish() {
		this.jobTracker.updateNetworkType();
	}

	/**
	 * Gives the same signal rows as toJson without marking the end time or filling cells; a null
	 * array is replaced by a new one.
	 */
	public final JSONArray appendSignals(final JSONArray signals) {
		JSONArray s = signals;
		if (s == null) {
			s = new JSONArray();
		}
		for (Iterator iterator = this.cells.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			CellKey cell = (CellKey) entry.getKey();
			List samples = (List) entry.getValue();
			for (int j = 0; j < samples.size(); j++) {
				SignalSample signal = (SignalSample) samples.get(j);
				signal.fillFrom(this.lastLocation);
				s.put(signal.toJson(cell.key));
			}
		}
		return s;
	}

	/**
	 * isBasic picks the rows without scene columns; each key is still filled from lastLocation
	 * first.
	 */
	public final JSONArray appendCells(final String device, final JSONArray cells, final boolean isBasic) {
		JSONArray c = cells;
		if (c == null) {
			c = new JSONArray();
		}
		for (Iterator iterator = this.cells.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			CellKey cell = (CellKey) entry.getKey();
			cell.fillFrom(this.lastLocation);
			if(isBasic){
				c.put(cell.toJsonBasic(device));
			}else{
				c.put(cell.toJson(device));
			}
		}
		return c;
	}
}
