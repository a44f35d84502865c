/*
 * Carries one ignition-hours record that Gson builds from JSON through the empty constructor,
 * mapping each key to its private field by @SerializedName. Getters are the only access, so values
 * don't change after parsing; on and off times remain strings, and the three duration longs
 * default to 0 when their keys are missing.
 */
package com.example.spotit.Models.pto;

import com.google.gson.annotations.SerializedName;

public class PtoIgnHoursModel {

	@SerializedName("deviceId")
	private String deviceId;

	@SerializedName("deviceName")
	private String deviceName;

	@SerializedName("ingOnTime")
	private String ingOnTime;

	@SerializedName("ingOffTime")
	private String ingOffTime;

	@SerializedName("ignTotalTime")
	private long ignTotalTime;

	@SerializedName("ignIdleTime")
	private long ignIdleTime;

	@SerializedName("ignMovingTime")
	private long ignMovingTime;


	public PtoIgnHoursModel() {
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getIngOnTime() {
		return ingOnTime;
	}

	public String getIngOffTime() {
		return ingOffTime;
	}

	public long getIgnTotalTime() {
		return ignTotalTime;
	}

	public long getIgnIdleTime() {
		return ignIdleTime;
	}

	public long getIgnMovingTime() {
		return ignMovingTime;
	}
}
