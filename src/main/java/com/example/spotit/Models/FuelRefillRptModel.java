/*
 * Gson-bound row of a fuel refill report: address, date, current fuel, fuel at refill start and
 * total refilled. Values stay as raw strings, and nothing is parsed or computed.
 */
package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

public class FuelRefillRptModel {

    @SerializedName("address")
    private String address;

    @SerializedName("date")
    private String date;

    /**
     * Bound to the capitalised key "CurrentFuel", matching the drain report model.
     */
    @SerializedName("CurrentFuel")
    private String CurrentFuel;

    @SerializedName("refillStartFuel")
    private String refillStartFuel;

    @SerializedName("refillTotal")
    private String refillTotal;

    public String getDate() {
        return date;
    }

    public String getAddress() {
        return address;
    }

    public String getCurrentFuel() {
        return CurrentFuel;
    }

    public String getRefillStartFuel() {
        return refillStartFuel;
    }

    public String getRefillTotal() {
        return refillTotal;
    }
}
