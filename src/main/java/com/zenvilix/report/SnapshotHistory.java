/*
 * Captures a device's network and position state. The public constructor sets defaults and reads
 * ids through DeviceInfo.getDeviceId and getImsi. compareWith gives the metres between two
 * snapshots' positions, and getSpeed returns the stored speed. addSnapshot keeps copies in a
 * static list shared across the process, at most ten at a time.
 */
package com.zenvilix.report;

import android.location.Location;

import com.zenvilix.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储历史快照信息
 *
 */
public final class SnapshotHistory {
	/**
	 * The oldest copy sits at index 0.
	 */
	private static List history = new ArrayList();
	private static boolean ready = false;

	private String deviceId;
	private String imsi;
	public String cellName;
	public String operator;
	public String lac;
	public String cellType;
	public String rat;
	public double latitude;
	public double longitude;
	public double accuracy;
	public double altitude;
	public int pci;
	public String band;
	public String frequency;
	public String bandwidth;
	public double rsrp;
	public double rsrq;
	public double rssi;
	public double speed;
	public double bearing;
	public String ssid;
	public String bssid;
	public double dbm;

	public SnapshotHistory() {
		cellName = "";
		operator = "";
		lac = "";
		cellType = "";
		rat = "";
		latitude = 0;
		longitude = 0;
		accuracy = 0;
		altitude = 0;
		pci = 0;
		band = "";
		frequency = "";
		bandwidth = "";
		// Radio readings start at -120 and positions at 0, which compareWith treats as no
		// position.
		rsrp = -120;
		rsrq = -120;
		rssi = -120;
		speed = 0;
		bearing = 0;
		ssid = "";
		bssid = "";
		dbm = -120;
		this.deviceId = DeviceInfo.getDeviceId();
		this.imsi = DeviceInfo.getImsi();
	}

	/**
	 * Copies every field one by one; the String fields are shared with the source.
	 */
	private SnapshotHistory(final SnapshotHistory sna, final int snaLimit) {
		this.deviceId = sna.deviceId;
		this.imsi = sna.imsi;
		this.cellName = sna.cellName;
		this.operator = sna.operator;
		this.lac = sna.lac;
		this.cellType = sna.cellType;
		this.rat = sna.rat;
		this.latitude = sna.latitude;
		this.longitude = sna.longitude;
		this.accuracy = sna.accuracy;
		this.altitude = sna.altitude;
		this.pci = sna.pci;
		this.band = sna.band;
		this.frequency = sna.frequency;
		this.bandwidth = sna.bandwidth;
		this.rsrp = sna.rsrp;
		this.rsrq = sna.rsrq;
		this.rssi = sna.rssi;
		this.speed = sna.speed;
		this.bearing = sna.bearing;
		this.ssid = sna.ssid;
		this.bssid = sna.bssid;
		this.dbm = sna.dbm;
	}

	/**
	 * Metres between the positions of this snapshot and other; 0 when either has no position.
	 */
	public final double compareWith(final SnapshotHistory other) {
		// A zero latitude or longitude on either side counts as no position, so a point on the
		// equator also gives 0.
		if (other == null || latitude == 0 || longitude == 0 || other.latitude == 0 || other.longitude == 0) {
			return 0;
		}
		float[] distance = new float[1];
		// distanceBetween writes the distance in metres, as a float, into distance[0].
		Location.distanceBetween(latitude, longitude, other.latitude, other.longitude, distance);
		return distance[0];
	}

	/**
	 * The speed in metres per second the location fix reported.
	 */
	public final double getSpeed() {
		return speed;
	}

	/**
	 * Trims to nine before adding, so with ten stored the oldest goes and the copy becomes the
	 * tenth. Storing a copy keeps later changes to snapshot out of the history.
	 */
	public static void addSnapshot(final SnapshotHistory snapshot, int snapshotRetention) {
		SnapshotHistory save = new SnapshotHistory(snapshot, snapshotRetention);
		while (history.size() > 9) {
			history.remove(0);
		}
		history.add(save);
	}
}
