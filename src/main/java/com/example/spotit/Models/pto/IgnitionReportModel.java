/*
 * Holds one ignition record parsed from JSON by Gson, which uses the no-argument constructor and
 * reflection to set each private field from its @SerializedName key. Only getters are exposed, so
 * a record is read-only once parsed. On and off times stay as the raw strings received, while the
 * total, idle and moving durations are longs that stay 0 when their key is absent.
 */
package com.example.spotit.Models.pto;

import com.google.gson.annotations.SerializedName;

public class IgnitionReportModel {

	@SerializedName("deviceId")
	private String deviceId;

	@SerializedName("deviceName")
	private String deviceName;

	@SerializedName("ingOnTime")
	private String ingOnTime;

	@SerializedName("ingOffTime")
	private String ingOffTime;

	@SerializedName("startAddress")
	private String startAddress;

	@SerializedName("endAddress")
	private String endAddress;

	@SerializedName("ignTotalTime")
	private long ignTotalTime;

	@SerializedName("ignIdleTime")
	private long ignIdleTime;

	@SerializedName("ignMovingTime")
	private long ignMovingTime;


	public IgnitionReportModel() {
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

	public String getStartAddress() {
		return startAddress;
	}

	public String getEndAddress() {
		return endAddress;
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
