/*
 * Gson-mapped refill event recording where it happened, how many litres were added and when, with
 * the time kept as an unparsed string.
 */
package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

public class RefillInfoModel {
    @SerializedName("address")

    private String address;
    @SerializedName("refillLtrs")

    private double refillLtrs;
    @SerializedName("time")

    private String time;

    public String getAddress() {
        return address;
    }

    public double getRefillLtrs() {
        return refillLtrs;
    }

    public String getTime() {
        return time;
    }
}
