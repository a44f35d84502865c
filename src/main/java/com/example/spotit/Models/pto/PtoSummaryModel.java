/*
 * Represents one summary record built by Gson from JSON: the empty constructor lets Gson create it
 * and set the private fields by their @SerializedName keys. ptoDate stays the string as received,
 * and the total, idle and moving durations are longs left at 0 if their keys are missing.
 */
package com.example.spotit.Models.pto;

import com.google.gson.annotations.SerializedName;

public class PtoSummaryModel {

	@SerializedName("deviceId")
	private String deviceId;

	@SerializedName("deviceName")
	private String deviceName;

	@SerializedName("ptoDate")
	private String ptoDate;

	@SerializedName("ignTotalTime")
	private long ignTotalTime;

	@SerializedName("ignIdleTime")
	private long ignIdleTime;

	@SerializedName("ignMovingTime")
	private long ignMovingTime;


	public PtoSummaryModel() {
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getPtoDate() {
		return ptoDate;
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
