package com.example.spotit.Models;

import org.joda.time.Period;

/**
 * Record of one stop holding its address, its duration as a Joda-Time Period, its coordinates, and
 * its start and end times as strings. There are no setters, so values are fixed at construction.
 */
public class StoppageModel {
    private String fromDate;
    private String toDate;

    private String address;
    private Period period;
    private double latitude;
    private double longitude;

    /**
     * Parameter order differs from field order, with the two date strings last; passing them
     * swapped compiles but reverses the interval.
     */
    public StoppageModel(String address, Period period, double latitude, double longitude, String fromDate, String toDate) {
        this.address = address;
        this.period = period;
        this.latitude = latitude;
        this.longitude = longitude;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    public String getAddress() {
        return address;
    }

    public Period getPeriod() {
        return period;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }
}
