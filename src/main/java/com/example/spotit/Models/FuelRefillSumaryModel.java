/*
 * Gson-bound daily fuel summary: date, distance totals, fuel totals and balance, drain and refill
 * totals and used fuel. All values are strings except the consumption figure, which is parsed as a
 * double. Nothing is derived here.
 */
package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

public class FuelRefillSumaryModel {

    @SerializedName("date")
    private String date;

    /**
     * TotalKM and TotalDistance are bound to two separate JSON keys, and both are returned
     * unchanged.
     */
    @SerializedName("TotalKM")
    private String TotalKM;

    @SerializedName("TotalFuel")
    private String TotalFuel;

    @SerializedName("balanceFuel")
    private String balanceFuel;

    @SerializedName("TotalDistance")
    private String TotalDistance;

    /**
     * The only numeric field, so a missing key gives 0.0 rather than null.
     */
    @SerializedName("fuelConsumption")
    private double fuelConsumption;

    @SerializedName("drainTotal")
    private String drainTotal;

    @SerializedName("refillTotal")
    private String refillTotal;

    /**
     * Bound to the capitalised key "UsedFuel", like the other capitalised keys in this class.
     */
    @SerializedName("UsedFuel")
    private String UsedFuel;

    public String getDate() {
        return date;
    }

    public String getTotalKM() {
        return TotalKM;
    }

    public String getTotalFuel() {
        return TotalFuel;
    }

    public String getBalanceFuel() {
        return balanceFuel;
    }

    public String getTotalDistance() {
        return TotalDistance;
    }

    public double getFuelConsumption() {
        return fuelConsumption;
    }

    public String getDrainTotal() {
        return drainTotal;
    }

    public String getRefillTotal() {
        return refillTotal;
    }

    public String getUsedFuel() {
        return UsedFuel;
    }
}
