/*
 * Identifies the group a signal sample belongs to within a CellReport. It holds job, cell and
 * signal fields copied from the CellSignalInfo sections that are present, plus an address
 * snapshot. equals and hashCode use those fields and the snapshot but not key or the scene fields.
 * So keys built at different times with the same content are equal, and the report's map collects
 * their samples under the first key. toJson and toJsonBasic turn a key into a row, and fillFrom
 * supplies scene fields that a key was built without.
 */
package com.zenvilix.report;

import com.zenvilix.location.LocationInfo;

import org.json.JSONArray;

public final class CellKey {
	/**
	 * Built as sessionId, underscore and sample time, e.g. "abc_5000". It is not part of equality,
	 * so a later equal key never replaces it, and sample rows link to this first id.
	 */
	public String key;
	private String jobName;
	private String jobType;
	private String jobMode;
	private String jobStatus;
	private String jobParam;
	private String cellName;
	private String cellCode;
	private String cellIndex;
	private String signalName;
	private String signalCode;
	private String snapshot;
	private String sceneName;
	private String sceneType;
	private String sceneMode;
	private String sceneStatus;
	private String sceneParam;
	/**
	 * Only its tag is read, at output time, so a tag set after construction still appears in the
	 * rows.
	 */
	private CellReport owner;

	public CellKey(final CellReport owner, final CellSignalInfo signal, final LocationInfo location, final long timestamp) {
		this.owner = owner;
		// Every field starts empty, so absent sections and a null location compare and print as
		// empty strings.
		this.key = "";
		this.jobName = "";
		this.jobType = "";
		this.jobMode = "";
		this.jobStatus = "";
		this.jobParam = "";
		this.cellName = "";
		this.cellCode = "";
		this.cellIndex = "";
		this.signalName = "";
		this.signalCode = "";
		this.snapshot = "";
		this.sceneName = "";
		this.sceneType = "";
		this.sceneMode = "";
		this.sceneStatus = "";
		this.sceneParam = "";
		StringBuilder sb = new StringBuilder();
		sb.append(owner.sessionId);
		sb.append("_");
		sb.append(timestamp);
		this.key = sb.toString();
		// Section 0 supplies the job fields, section 1 or 2 the cell fields, and section 3 the
		// signal fields.
		if (signal.hasSection(0)) {
			this.jobName = signal.jobName;
			this.jobType = signal.jobType;
			this.jobMode = signal.jobMode;
			this.jobStatus = signal.getJobStatus();
			this.jobParam = signal.jobParam;
		}
		if (signal.hasSection(1) || signal.hasSection(2)) {
			this.cellName = signal.cellName;
			this.cellCode = signal.cellCode;
			this.cellIndex = signal.cellIndex;
		}
		if (signal.hasSection(3)) {
			this.signalName = signal.signalName;
			this.signalCode = signal.signalCode;
		}
		// A null location leaves snapshot empty, which fillFrom later treats as missing.
		if (location != null) {
			this.snapshot = location.toString();
			this.sceneName = location.province;
			this.sceneType = location.city;
			this.sceneMode = location.district;
			this.sceneStatus = location.street;
			this.sceneParam = location.streetNumber;
		}
	}

	/**
	 * Row of 17 columns, or 18 when the owner has a tag; the tag is inserted after device and
	 * shifts the rest. The snapshot is not emitted.
	 */
	public final JSONArray toJson(final String device) {
		JSONArray cell = new JSONArray();
		cell.put(this.key);
		cell.put(device);
		if (this.owner.tag != null) {
			cell.put(this.owner.tag);
		}
		cell.put(this.jobName);
		cell.put(this.jobType);
		cell.put(this.jobMode);
		cell.put(this.jobStatus);
		cell.put(this.jobParam);
		cell.put(this.cellName);
		cell.put(this.cellCode);
		cell.put(this.cellIndex);
		cell.put(this.signalName);
		cell.put(this.signalCode);
		cell.put(this.sceneName);
		cell.put(this.sceneType);
		cell.put(this.sceneMode);
		cell.put(this.sceneStatus);
		cell.put(this.sceneParam);
		return cell;
	}

	/**
	 * Same layout without the five scene columns: 12 columns, or 13 with a tag.
	 */
	public final JSONArray toJsonBasic(final String device) {
		JSONArray cell = new JSONArray();
		cell.put(this.key);
		cell.put(device);
		if (this.owner.tag != null) {
			cell.put(this.owner.tag);
		}
		cell.put(this.jobName);
		cell.put(this.jobType);
		cell.put(this.jobMode);
		cell.put(this.jobStatus);
		cell.put(this.jobParam);
		cell.put(this.cellName);
		cell.put(this.cellCode);
		cell.put(this.cellIndex);
		cell.put(this.signalName);
		cell.put(this.signalCode);
		return cell;
	}

	public final void fillFrom(final LocationInfo location) {
		if (location != null) {
			// All scene fields are replaced if either the snapshot or the province is empty. The
			// snapshot stays as it was made, since equals and hashCode use it while the key is in
			// the report's map.
			if (this.snapshot.length() <= 0 || this.sceneName.length() <= 0) {
				this.sceneName = location.province;
				this.sceneType = location.city;
				this.sceneMode = location.district;
				this.sceneStatus = location.street;
				this.sceneParam = location.streetNumber;
			}
		}
	}

	/**
	 * Samples taken at 100 and 200 with the same job, cell, signal and address give equal keys
	 * despite different key strings.
	 */
	public final boolean equals(Object obj) {
		CellKey other = (CellKey) obj;
		return this.jobName.equals(other.jobName)
				&& this.jobType.equals(other.jobType)
				&& this.jobMode.equals(other.jobMode)
				&& this.jobStatus.equals(other.jobStatus)
				&& this.jobParam.equals(other.jobParam)
				&& this.cellName.equals(other.cellName)
				&& this.cellCode.equals(other.cellCode)
				&& this.cellIndex.equals(other.cellIndex)
				&& this.signalName.equals(other.signalName)
				&& this.signalCode.equals(other.signalCode)
				&& this.snapshot.equals(other.snapshot);
	}

	/**
	 * Adds the hashes of the same eleven fields that equals compares, so equal keys hash alike;
	 * int overflow just wraps.
	 */
	public final int hashCode() {
		return this.jobName.hashCode() 
				+ this.jobType.hashCode() 
				+ this.jobMode.hashCode() 
				+ this.jobStatus.hashCode()
				+ this.jobParam.hashCode() 
				+ this.cellName.hashCode() 
				+ this.cellCode.hashCode() 
				+ this.cellIndex.hashCode() 
				+ this.signalName.hashCode() 
				+ this.signalCode.hashCode() 
				+ this.snapshot.hashCode();
	}
}
