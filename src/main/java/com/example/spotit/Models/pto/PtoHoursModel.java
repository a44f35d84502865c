package com.example.spotit.Models.pto;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one PTO run: its start and end times and its duration in milliseconds.
 */
public class PtoHoursModel {

	@SerializedName("startTime")
	private String startTime;

	@SerializedName("endTime")
	private String endTime;

	/**
	 * In milliseconds; for example, 5400000 is 1.5 hours.
	 */
	@SerializedName("duration")
	private long duration;

	/**
	 * Gson fills the fields by reflection; nothing else sets them.
	 */
	public PtoHoursModel() {
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public long getDuration() {
		return duration;
	}
}
