/*
 * Read-only record of one speed-violation stretch, holding average and top speed plus odometer
 * readings, times and addresses at both ends. No constructor or setter assigns the fields, so they
 * keep 0 or null unless filled reflectively.
 */
package com.example.spotit.Models;

public class SpeedViolateModel {
    private double averageSpeed;
    private double maxSpeed;
    private long startOdometer;
    private long endOdometer;
    private String startTime;
    private String endTime;
    private String startAddress;
    private String endAddress;

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public long getStartOdometer() {
        return startOdometer;
    }

    public long getEndOdometer() {
        return endOdometer;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }
}
