/*
 * Device record bound from JSON by Gson (id, name, status, lastUpdate, attributes), extended with
 * client-side map state: a Google Maps marker, a bitmap, a marker status string and an update
 * flag. The latest DevicePositions is attached separately through setPositions. The time helpers
 * build Joda Periods or millisecond differences between now and the position's motion time or the
 * device's lastUpdate. getFilter_type combines status, motion and ignition into one of four
 * labels, and getTag maps that label plus speed to a numeric tag. Most derived getters dereference
 * positions and its attributes, so both must be set before calling them.
 */
package com.example.spotit.Models;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class Devices implements Serializable {

    /**
     * Client-only state with no JSON key; it starts empty and changes only through
     * setMarkerStatus.
     */
    private String markerStatus = "";
    private boolean isUpdate = false;
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("uniqueId")
    private String uniqueId;

    @SerializedName("lastUpdate")
    private String lastUpdate;

    @SerializedName("category")
    private String category;

    @SerializedName("status")
    private String status;

    @SerializedName("attributes")
    private Attributes attributes;

    private DevicePositions positions;

    /**
     * Transient, so it is skipped by Java serialization and by Gson's default field handling.
     */
    private transient Marker marker;

    private Bitmap bitmap;

    /**
     * The stored string is parsed on every call, and a non-numeric uniqueId makes Integer.parseInt
     * throw NumberFormatException.
     */
    public int getUniqueId() {
        return Integer.parseInt(uniqueId);
    }

    public String getMarkerStatus() {
        return markerStatus;
    }

    public void setMarkerStatus(String markerStatus) {
        this.markerStatus = markerStatus;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * Requires setMarker to have been called first; with no marker this throws
     * NullPointerException.
     */
    public void updateMarkerTag(String tag) {
        marker.setTag(tag);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The DayTime period type folds years, months and weeks into days, e.g. a stop 30 hours ago
     * reads as 1 day 6 hours.
     */
    public Period getStopTime() {
        return new Period(new DateTime(positions.getAttributes().getStopTime()), new DateTime(), PeriodType.dayTime());
    }

    /**
     * lastUpdate is parsed by Joda's DateTime string constructor, so it must be in a format that
     * constructor accepts.
     */
    public Period getDeviceLastTime() {
        return new Period(new DateTime(lastUpdate), new DateTime());
    }

    /**
     * A motion time of 0 means no reference time, and the method returns null; callers must handle
     * that null.
     */
    public Period getDeviceTime() {
        if (positions.getAttributes().getMotionTime() != 0) {
            return new Period(new DateTime(positions.getAttributes().getMotionTime()), new DateTime(), PeriodType.dayTime());
        }
        return null;
    }

    /**
     * Gives elapsed milliseconds, e.g. a motion time 90,000 ms ago gives 90000.
     */
    public Long getDeviceTimeDiff() {
        if (positions.getAttributes().getMotionTime() != 0) {
            Date date = new Date();
            return date.getTime() - positions.getAttributes().getMotionTime();
        }
        return null;
    }

    /**
     * The zero-motion-time check gates the result, but the difference is measured from lastUpdate,
     * not from the motion time.
     */
    public Long getLastUpdateTimeDiff() {
        if (positions.getAttributes().getMotionTime() != 0) {
            Date date = new Date();
            return date.getTime() - new DateTime(lastUpdate).toDate().getTime();
        }
        return null;
    }

    /**
     * Order of checks: no positions gives "disconect". Offline or unknown status gives "disconect"
     * after more than 1,800,000 ms (30 minutes) since lastUpdate, otherwise "stop". Online with
     * motion and ignition gives "moving", online with ignition but no motion gives "idle", and any
     * other combination gives "stop".
     */
    public String getFilter_type() {
        String filter_type = "";

        if (positions != null) {

            if (status.equals("offline") || status.equals("unknown")) {

                Long lastUpdateDiff = getLastUpdateTimeDiff();

                // A null difference, which happens when the motion time is 0, falls to "stop"
                // rather than "disconect".
                if (lastUpdateDiff != null && lastUpdateDiff > 1800000) {
                    filter_type = "disconect";
                } else {
                    filter_type = "stop";
                }

            } else if (status.equals("online") && positions.getAttributes().isMotion() && positions.getAttributes().isIgnition()) {
                // Moving requires both motion and ignition; motion without ignition on an online
                // device lands in the final else as "stop".
                filter_type = "moving";
            } else if (status.equals("online") && !positions.getAttributes().isMotion() && positions.getAttributes().isIgnition()) {
                filter_type = "idle";
            } else if (status.equals("online") && !positions.getAttributes().isMotion() && !positions.getAttributes().isIgnition()) {
                filter_type = "stop";
            } else {
                filter_type = "stop";
            }

        } else {
            filter_type = "disconect";
        }

        return filter_type;
    }

    /**
     * Unlike getFilter_type, motion alone is enough for "moving", and for non-online devices the
     * 30-minute test uses the period since the motion time instead of since lastUpdate.
     */
    public String getFilter_typeNew() {
        String filter_type = "";

        if (positions != null) {

            if (status.equals("online") && positions.getAttributes().isMotion()) {
                filter_type = "moving";
            } else if (status.equals("online") && !positions.getAttributes().isMotion() && positions.getAttributes().isIgnition()) {
                filter_type = "idle";
            } else if (status.equals("online") && !positions.getAttributes().isMotion() && !positions.getAttributes().isIgnition()) {
                filter_type = "stop";
            } else {
                Period deviceTime = getDeviceTime();
                // Example: a motion time 45 minutes ago gives 2,700,000 ms, which exceeds
                // 1,800,000 and yields "disconect"; 10 minutes gives "stop".
                if (deviceTime != null && deviceTime.toStandardDuration().getMillis() > 1800000) {
                    filter_type = "disconect";
                } else {
                    filter_type = "stop";
                }
            }
        } else {
            filter_type = "disconect";
        }

        return filter_type;
    }

    /**
     * The tag starts at 4, and that stays the result for "disconect" because the switch has no
     * case for it.
     */
    public int getTag() {
        int tag = 4;

        switch (getFilter_type()) {
            case "moving":

                int speed = positions.getSpeed();

                // Speed is the truncated int from DevicePositions, e.g. 55.8 becomes 55 and gets
                // tag 11, while 60 and above get 12.
                if (speed >= 0 && speed <= 49) {
                    tag = 1;
                } else if (speed >= 50 && speed <= 59) {
                    tag = 11;
                } else if (speed >= 60) {
                    tag = 12;
                } else {
                    // Reached only for a negative speed, which gets the same tag as idle.
                    tag = 2;
                }
                break;
            case "stop":
                tag = 3;
                break;
            case "idle":
                tag = 2;
                break;
        }

        return tag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public DevicePositions getPositions() {
        return positions;
    }

    public void setPositions(DevicePositions positions) {
        this.positions = positions;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Non-static inner class for per-device settings from the "attributes" JSON object, separate
     * from the position attributes in DevicePositions.
     */
    public class Attributes implements Serializable {

        @SerializedName("aliasName")
        private String aliasName;

        @SerializedName("geoEnterTime")
        private long geoEnterTime;

        @SerializedName("geoExitTime")
        private long geoExitTime;

        @SerializedName("lastGeofence")
        private String lastGeofence;

        @SerializedName("speedLimit")
        private String speedLimit;

        @SerializedName("batteryLevelIn")
        private String batteryLevelIn;

        @SerializedName("batteryLevelEx")
        private String batteryLevelEx;

        @SerializedName("genset")
        private boolean genset;

        @SerializedName("sndengine")
        private boolean sndengine;

        @SerializedName("pto")
        private boolean pto;

        @SerializedName("immobilizer")
        private boolean immobilizer;

        public boolean isGenset() {
            return genset;
        }

        public boolean isPto() {
            return pto;
        }

        public boolean isSndengine() {
            return sndengine;
        }

        public String getAliasName() {
            return aliasName;
        }

        public String getSpeedLimit() {
            return speedLimit;
        }

        public void setSpeedLimit(String speedLimit) {
            this.speedLimit = speedLimit;
        }

        /**
         * A blank or whitespace-only string gives 0; otherwise the untrimmed string is parsed, so
         * the field must be non-null and numeric.
         */
        public float getBatteryLevelEx() {
            return batteryLevelEx.trim().length() == 0 ? 0 : Float.parseFloat(batteryLevelEx);
        }

        public float getBatteryLevelIn() {
            return batteryLevelIn.trim().length() == 0 ? 0 : Float.parseFloat(batteryLevelIn);
        }

        public String getLastGeofence() {
            return lastGeofence;
        }

        public void setLastGeofence(String lastGeofence) {
            this.lastGeofence = lastGeofence;
        }

        public long getGeoEnterTime() {
            return geoEnterTime;
        }

        public void setGeoEnterTime(long geoEnterTime) {
            this.geoEnterTime = geoEnterTime;
        }

        public long getGeoExitTime() {
            return geoExitTime;
        }

        public void setGeoExitTime(long geoExitTime) {
            this.geoExitTime = geoExitTime;
        }

        public boolean isImmobilizer() {
            return immobilizer;
        }

        public void setImmobilizer(boolean immobilizer) {
            this.immobilizer = immobilizer;
        }
    }

}
