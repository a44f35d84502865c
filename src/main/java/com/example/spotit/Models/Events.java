/*
 * Gson-bound event record: ids, the device id, an event type string, the event time and a nested
 * Attributes block with address, device name, geofence name, refill litres and odometer. The type,
 * attributes, refill litres and device name can be overwritten after parsing.
 */
package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

public class Events {

    @SerializedName("id")
    private long id;

    @SerializedName("positionId")
    private long positionId;

    @SerializedName("deviceId")
    private int deviceId;

    @SerializedName("type")
    private String type;

    /**
     * The JSON key "eventTime" is stored in a field named serverTime, and getServerTime returns it
     * as the raw string.
     */
    @SerializedName("eventTime")
    private String serverTime;


    @SerializedName("attributes")
    private Attributes attributes;

    public String getServerTime() {
        return serverTime;
    }

    public long getId() {
        return id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getType() {
        return type;
    }

    public long getPositionId() {
        return positionId;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Static nested class with an implicit no-arg constructor, so Gson runs the field initialisers
     * and geofenceName, refillLtrs and odometer keep their defaults when their keys are absent.
     */
    public static class Attributes {

        @SerializedName("address")
        private String address;

        @SerializedName("deviceName")
        private String deviceName;

        /**
         * Defaults to an empty string, so a response without a geofence yields "" rather than
         * null.
         */
        @SerializedName("geofenceName")
        private String geofenceName = "";

        @SerializedName("refillLtrs")
        private double refillLtrs = 0.0;

        @SerializedName("odometer")
        private long odometer = 0L;



        public String getAddress() {
            return address;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getGeofenceName() {
            return geofenceName;
        }

        public double getRefillLtrs() {
            return refillLtrs;
        }

        public long getOdometer() {
            return odometer;
        }

        public void setRefillLtrs(double refillLtrs) {
            this.refillLtrs = refillLtrs;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
    }

}
