/*
 * Gson-bound fuel report row with address, fuel values, odometer, ignition, date and speed. Only
 * the odometer is transformed on the way out; the address can be replaced after parsing.
 */
package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

public class FuelReportModel {

    @SerializedName("address")
    private String address;

    @SerializedName("fuel")
    private double fuel;

    @SerializedName("fuelLevel")
    private double fuelLevel;

    @SerializedName("odometer")
    private long odometer;

    /**
     * Boxed, so a missing key leaves it null and getIgnition can return null.
     */
    @SerializedName("ignition")
    private Boolean ignition;

    /**
     * Bound to the capitalised JSON key "Date".
     */
    @SerializedName("Date")
    private String date;

    @SerializedName("speed")
    private String speed;

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public double getFuelLevel() {
        return fuelLevel;
    }

    /**
     * The stored value is divided by 1000 and rounded to the nearest whole number, e.g. 12,345
     * gives 12.345, then 12, returned as "12".
     */
    public String getOdometer() {
        return String.valueOf(Math.round(odometer / 1000.0f));
    }

    public double getFuel() {
        return fuel;
    }

    public Boolean getIgnition() {
        return ignition;
    }

    public String getDate() {
        return date;
    }

    public String getSpeed() {
        return speed;
    }
}
