/*
 * Gson-bound pairing of a device id with its fuel level value, kept as the raw string.
 */
package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

public class FuelDevices {

    @SerializedName("deviceid")
    private int deviceid;

    @SerializedName("levelvalue")
    private String levelvalue;

    public int getDeviceid() {
        return deviceid;
    }

    public String getLevelvalue() {
        return levelvalue;
    }
}
