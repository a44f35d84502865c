/*
 * Value holder for one device's daily trip summary: a device name and distance per day, plus
 * running, idle, stopped and over-speed figures and a report date. The constructor fills only the
 * name and day distance, and nothing shown here assigns the other fields.
 */
package com.example.spotit.Models;

public class ConsolidatedTrip {

    private int deviceid;
    private long dayKm;
    private long runningHours;
    private long engineIdleHours;
    private long stoppedHours;
    private long overSpeedKm;
    private String repDate;
    private String deviceName;

    public int getDeviceid() {
        return deviceid;
    }

    public ConsolidatedTrip(String deviceName, long dayKm) {
        this.deviceName = deviceName;
        this.dayKm = dayKm;
    }

    /**
     * The stored long is widened to float on return, so very large distances can lose low-order
     * digits.
     */
    public float getDayKm() {
        return dayKm;
    }

    public long getRunningHours() {
        return runningHours;
    }

    public long getEngineIdleHours() {
        return engineIdleHours;
    }

    public long getStoppedHours() {
        return stoppedHours;
    }

    /**
     * Widened from long to float like the day distance.
     */
    public float getOverSpeedKm() {
        return overSpeedKm;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getRepDate() {
        return repDate;
    }
}
