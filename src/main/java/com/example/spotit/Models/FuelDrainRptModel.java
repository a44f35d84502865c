/*
 * Gson-bound row of a fuel drain report: address, date, current fuel, fuel at drain start and
 * total drained. Every value is kept as the raw string from the response.
 */
package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

public class FuelDrainRptModel {

    @SerializedName("address")
    private String address;

    @SerializedName("date")
    private String date;

    /**
     * Bound to the capitalised key "CurrentFuel"; the JSON key must match exactly.
     */
    @SerializedName("CurrentFuel")
    private String CurrentFuel;

    @SerializedName("drainStartFuel")
    private String drainStartFuel;

    @SerializedName("drainTotal")
    private String drainTotal;

    public String getDate() {
        return date;
    }

    public String getAddress() {
        return address;
    }

    public String getCurrentFuel() {
        return CurrentFuel;
    }

    public String getDrainStartFuel() {
        return drainStartFuel;
    }

    public String getDrainTotal() {
        return drainTotal;
    }
}
