/*
 * Holds one temperature reading as Gson reads it: address, speed and device time, with the sensor
 * values and the odometer nested under attributes. setAddress is its only setter, so the address
 * can be replaced after parsing.
 */
package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a temperature reading (GET /api/reports/tempinfo): a position with up to four
 * sensor values in its attributes.
 */
public class TemperatureModel {
    @SerializedName("address")
    private String address;

    /**
     * A primitive, so a reading without speed gives 0.0.
     */
    @SerializedName("speed")
    private double speed;

    @SerializedName("deviceTime")
    private String deviceTime;

    @SerializedName("attributes")
    private Attributes attributes;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getSpeed() {
        return speed;
    }

    public String getDeviceTime() {
        return deviceTime;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public static class Attributes {
        /**
         * Sensor values stay the strings sent; a sensor the reading lacks leaves null.
         */
        @SerializedName("temp1")
        private String temp1;

        @SerializedName("temp2")
        private String temp2;

        @SerializedName("temp3")
        private String temp3;

        @SerializedName("temp4")
        private String temp4;

        /**
         * A primitive as well, so an absent odometer reads as 0.
         */
        @SerializedName("odometer")
        private long odometer;

        public String getTemp1() {
            return temp1;
        }

        public String getTemp2() {
            return temp2;
        }

        public String getTemp3() {
            return temp3;
        }

        public String getTemp4() {
            return temp4;
        }

        public long getOdometer() {
            return odometer;
        }
    }
}
