/*
 * Gson-mapped engine summary for one device over a time span, holding the device id and name,
 * start and end addresses and times, and total and idle engine hours. It has getters only, so
 * nothing in this class assigns the fields.
 */
package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

public class SndEngineSummaryModel {
    /**
     * The device id is a String here, unlike the int deviceId in TripSummary.
     */
    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("deviceName")
    private String deviceName;

    @SerializedName("startAddress")
    private String startAddress;

    @SerializedName("endAddress")
    private String endAddress;

    @SerializedName("startTime")
    private String startTime;

    @SerializedName("endTime")
    private String endTime;

    @SerializedName("totalEgnhours")
    private long totalEgnhours;

    @SerializedName("IdleEgnhours")
    private long idleEgnhours;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public long getTotalEgnhours() {
        return totalEgnhours;
    }

    public long getIdleEgnhours() {
        return idleEgnhours;
    }
}
