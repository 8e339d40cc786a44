/*
 * Holds one accepted reading. It stores fields copied from a CellSignalInfo with flags for which
 * sections are present, and the score and snapshot speed that CellReport computed. It also keeps
 * the speed and heading passed in, and a position taken from the location or else the signal.
 * toJson always writes 23 columns, using empty strings for absent sections so the columns stay
 * aligned. fillFrom fills coordinates that are still missing at output time.
 */
package com.zenvilix.report;

import android.content.Context;

import com.zenvilix.Task.traffic.TaskGlobal;
import com.zenvilix.device.DeviceInfo;
import com.zenvilix.location.LocationInfo;

import org.json.JSONArray;

public final class SignalSample {
	private int networkType = 0;
	private String appId = "";
	private double accuracy = 0;
	/**
	 * Same time as the CellKey built in the same sample call; CellReport prunes samples by it.
	 */
	public long timestamp;
	private double locLongitude;
	private double locLatitude;
	private boolean hasPrimary;
	private double primaryRsrp;
	private double primaryRsrq;
	private double primaryRssi;
	private double primarySinr;
	private int primaryPci;
	private Boolean hasSecondary;
	private double secondaryFreq;
	private double secondaryBand;
	private double secondaryBandwidth;
	private Boolean hasTertiary;
	private double tertiaryRsrp;
	private double tertiaryRsrq;
	private boolean hasQuaternary;
	private double tertiarySpeed;
	private double speedKmh;
	private double heading;
	// CellReport.sample passes the sample's score as distance and its speed as elapsed.
	double distance;
	double elapsed;
	private int cellKind;

	/**
	 * signal must be non-null. A null context leaves networkType 0 and appId empty. Coordinates
	 * come from the signal but are replaced by the location's whenever a location is given, even
	 * when its own are zero.
	 */
	public SignalSample(final CellReport owner, final Context context, final long timestamp, final CellSignalInfo signal, final LocationInfo location, final double distance, final double elapsed, final double speedKmh, final double heading) {
		this.timestamp = timestamp;
		if (context != null) {
			this.networkType = DeviceInfo.getNetworkType(context);
			this.appId = DeviceInfo.getAppId(context.getApplicationContext());
		}
		this.locLongitude = signal.longitude;
		this.locLatitude = signal.latitude;
		this.hasPrimary = signal.hasSection(0);
		this.primaryRsrp = signal.rsrp;
		this.primaryRsrq = signal.rsrq;
		this.primaryRssi = signal.rssi;
		this.primarySinr = signal.sinr;
		this.primaryPci = signal.pci;
		this.hasSecondary = signal.hasSection(1);
		this.secondaryFreq = signal.secondaryFreq;
		this.secondaryBand = signal.secondaryBand;
		this.secondaryBandwidth = signal.secondaryBandwidth;
		this.hasTertiary = signal.hasSection(2);
		this.tertiaryRsrp = signal.tertiaryRsrp;
		this.tertiaryRsrq = signal.tertiaryRsrq;
		// Uses isSectionValid rather than hasSection for section 3.
		this.hasQuaternary = signal.isSectionValid(3);
		this.tertiarySpeed = signal.tertiarySpeed;

		this.speedKmh = speedKmh;
		this.heading = heading;
		this.distance = distance;
		this.elapsed = elapsed;
		if (location != null) {
			this.locLongitude = location.longitude;
			this.locLatitude = location.latitude;
			this.accuracy = location.radius;
			this.cellKind = location.locType;
		}
	}

	/**
	 * Columns run: time, cell key, network type, app id, five primary, three secondary, two
	 * tertiary, one quaternary, then speedKmh, heading, elapsed, distance, longitude, latitude,
	 * accuracy and cell kind.
	 */
	public final JSONArray toJson(final String cellKey) {
		JSONArray signal = new JSONArray();
		signal.put(this.timestamp + "");
		signal.put(cellKey);
		signal.put(networkType + "");
		signal.put(appId);

		String secondaryFreqStr = CellSignalInfo.formatFrequency(secondaryFreq, false);
		String secondaryBandStr = CellSignalInfo.formatBand(secondaryBand, false);
		// Both strings are blanked if either formats empty, so a secondary section never shows a
		// frequency without a band.
		if (secondaryFreqStr.length() == 0 || secondaryBandStr.length() == 0) {
			secondaryFreqStr = "";
			secondaryBandStr = "";
		}
		
		if (this.hasPrimary) {
			signal.put(CellSignalInfo.formatRsrp(this.primaryRsrp, false));
			signal.put(CellSignalInfo.formatRsrq(this.primaryRsrq, false));
			signal.put(CellSignalInfo.formatRssi(this.primaryRssi, false));
			signal.put(CellSignalInfo.formatSinr(this.primarySinr, false));
			signal.put(CellSignalInfo.formatPci(this.primaryPci));
		} else {
			signal.put("");
			signal.put("");
			signal.put("");
			signal.put("");
			signal.put("");
		}

		if (this.hasSecondary) {
			signal.put(secondaryFreqStr);
			signal.put(secondaryBandStr);
			signal.put(CellSignalInfo.formatBandwidth(this.secondaryBandwidth, this.secondaryFreq, false));
		} else {
			signal.put("");
			signal.put("");
			signal.put("");
		}
		if (this.hasTertiary) {
			signal.put(CellSignalInfo.formatFrequency(this.tertiaryRsrp, false));
			signal.put(CellSignalInfo.formatBand(this.tertiaryRsrq, false));
		} else {
			signal.put("");
			signal.put("");
		}
		if (this.hasQuaternary) {
			signal.put(CellSignalInfo.formatFrequency(this.tertiarySpeed, false));
		} else {
			signal.put("");
		}

		// speedKmh and heading go through formatScaled with 2, while elapsed and distance print in
		// full, e.g. 12.5 as "12.5" and 0 as "0.0".
		signal.put(TaskGlobal.formatScaled(this.speedKmh, 2));
		signal.put(TaskGlobal.formatScaled(this.heading, 2));
		signal.put(this.elapsed + "");
		signal.put(this.distance + "");
		signal.put(this.locLongitude + "");
		signal.put(this.locLatitude + "");
		signal.put(TaskGlobal.formatScaled(this.accuracy, 5));
		signal.put(this.cellKind + "");

		return signal;
	}

	/**
	 * Replaces all four location fields when either coordinate is 0, e.g. latitude 0 with
	 * longitude 116.4. A null location does nothing.
	 */
	public final void fillFrom(final LocationInfo location) {
		if (location != null) {
			if (this.locLatitude == 0 || this.locLongitude == 0) {
				this.locLongitude = location.longitude;
				this.locLatitude = location.latitude;
				this.accuracy = location.radius;
				this.cellKind = location.locType;
			}
		}
	}

	/**
	 * Identity comparison, as in Object, so every sample in a list is distinct.
	 */
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
}
