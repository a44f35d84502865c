package com.example.spotit.Models;

/**
 * Read-only trip summary for one device, tagged with a day string, covering distance, average and
 * top speed, spent fuel, odometer range and engine hours. No constructor or setter exists, so the
 * fields stay 0 or null unless filled reflectively.
 */
public class TripSummary {
    private int deviceId;
    private String deviceName;
    private long distance;
    private double averageSpeed;
    /**
     * maxSpeed and spentFuel are ints and cannot hold fractional values, while averageSpeed is a
     * double.
     */
    private int maxSpeed;
    private int spentFuel;
    private long startOdometer;
    private long endOdometer;
    private long engineHours;
    private String day;

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public long getDistance() {
        return distance;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public int getSpentFuel() {
        return spentFuel;
    }

    public long getStartOdometer() {
        return startOdometer;
    }

    public long getEndOdometer() {
        return endOdometer;
    }

    public long getEngineHours() {
        return engineHours;
    }

    public String getDay() {
        return day;
    }
}
