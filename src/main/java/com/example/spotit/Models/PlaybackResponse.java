/*
 * Gson-mapped summary of a playback period: totals such as distance, stops, fuel and hours, plus
 * lists of stop and run positions, refill events and toll crossings. Fields without an annotation
 * are matched to JSON keys by their own names, so renaming one changes what is read. Members are
 * exposed only through getters, and any key absent from the reply leaves its field at 0 or null.
 */
package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PlaybackResponse {
    /**
     * Reported by the server on its own; nothing here ties it to the size of refillInfo.
     */
    private int numberOfRefills;

    private ArrayList<TollList> tollList;
    private double totalRefilledLitres;
    private int totalStops;
    private double totalKm;
    private double totalFuelConsumption;
    private long engineIdleHours;
    private double overSpeedKm;
    private long stoppedHours;
    private long runningHours;
    /**
     * A String while every other total is numeric, so it must be parsed before any arithmetic.
     */
    private String mileage;
    private ArrayList<DevicePositions> stopList;
    private ArrayList<DevicePositions> runList;
    private ArrayList<RefillInfoModel> refillInfo;

    public int getNumberOfRefills() {
        return numberOfRefills;
    }

    public double getTotalRefilledLitres() {
        return totalRefilledLitres;
    }

    public int getTotalStops() {
        return totalStops;
    }

    public double getTotalKm() {
        return totalKm;
    }

    public double getTotalFuelConsumption() {
        return totalFuelConsumption;
    }

    public long getEngineIdleHours() {
        return engineIdleHours;
    }

    public double getOverSpeedKm() {
        return overSpeedKm;
    }

    public long getStoppedHours() {
        return stoppedHours;
    }

    public long getRunningHours() {
        return runningHours;
    }

    public String getMileage() {
        return mileage;
    }

    public ArrayList<DevicePositions> getStopList() {
        return stopList;
    }

    public ArrayList<DevicePositions> getRunList() {
        return runList;
    }

    public ArrayList<RefillInfoModel> getRefillInfo() {
        return refillInfo;
    }

    /**
     * Non-static inner class holding one toll crossing, with the plaza id and the crossing time as
     * an unparsed string.
     */
    public class TollList {
        @SerializedName("tollplazaID")
        private int tollplazaID;
        @SerializedName("time")
        private String time;

        public int getTollplazaID() {
            return tollplazaID;
        }

        public String getTime() {
            return time;
        }
    }
    public ArrayList<TollList> getTollList() {
        return tollList;
    }
}
