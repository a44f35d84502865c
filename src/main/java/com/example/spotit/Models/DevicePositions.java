/*
 * Gson-bound snapshot of one reported device position: coordinates, speed, course, timestamps as
 * raw strings, and a nested Attributes block of sensor and counter readings. Besides the JSON
 * fields, it holds two pieces of client-side state, a previous latitude/longitude pair and a Joda
 * Period, both set by callers after parsing. Several getters normalise values on the way out:
 * speed and course are truncated to int, a missing protocol or route name becomes an empty string,
 * and a missing pto flag becomes false. Devices reads the motion, ignition, speed and stop-time
 * values from here to classify a vehicle.
 */
package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.Period;

public class DevicePositions implements Serializable {

    @SerializedName("deviceId")
    private int deviceId;

    @SerializedName("deviceTime")
    private String deviceTime;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("speed")
    private double speed;

    @SerializedName("course")
    private double course;

    @SerializedName("address")
    private String address;

    @SerializedName("attributes")
    private Attributes attributes;

    /**
     * Null until the JSON supplies a protocol; getProtocol turns null into an empty string.
     */
    @SerializedName("protocol")
    private String protocol = null;

    /**
     * Kept as the raw string from the response; no date parsing happens here.
     */
    @SerializedName("serverTime")
    private String serverTime;

    @SerializedName("fixTime")
    private String fixTime;

    @SerializedName("altitude")
    private float altitude;

    /**
     * Zero means "not set yet": the getters then fall back to the current coordinate, so a real
     * previous position exactly on the equator or prime meridian is also treated as unset.
     */
    private double prev_latitude = 0;

    private double prev_longitude = 0;

    /**
     * Not mapped to any JSON key; it stays null until setPeriod is called.
     */
    private Period period;

    public void setAddress(String address) {
        this.address = address;
    }


    public String getServerTime() {
        return serverTime;
    }

    public String getFixTime() {
        return fixTime;
    }

    public float getAltitude() {
        return altitude;
    }

    /**
     * Example: if setPrev_latlong was never called, prev_latitude is 0 and a position at 12.97
     * returns 12.97; after setPrev_latlong(12.95, 77.59) it returns 12.95.
     */
    public double getPrev_latitude() {
        return prev_latitude == 0 ? latitude : prev_latitude;
    }

    /**
     * Both coordinates are replaced together, so a caller cannot update one without the other.
     */
    public void setPrev_latlong(double prev_latitude, double prev_longitude) {
        this.prev_latitude = prev_latitude;
        this.prev_longitude = prev_longitude;
    }

    public double getPrev_longitude() {
        return prev_longitude == 0 ? longitude : prev_longitude;
    }

    public Period getPeriod() {
        return period;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceTime() {
        return deviceTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The cast truncates toward zero, e.g. 49.9 becomes 49, which decides the 49/50 boundary in
     * Devices.getTag.
     */
    public int getSpeed() {
        return (int) speed;
    }

    public int getCourse() {
        return (int) course;
    }

    public String getAddress() {
        return address;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public String getProtocol() {
        return protocol == null ? "" : protocol;
    }


    /**
     * Non-static inner class holding the device's sensor and counter readings; several fields are
     * bound to JSON keys that differ from the field names.
     */
    public class Attributes implements Serializable {

        @SerializedName("distance")
        private double distance;

        @SerializedName("driverid")
        private String driverid;

        @SerializedName("fuelLtrs")
        private double fuelLtrs;

        @SerializedName("fuelLtrs2")
        private double fuelLtrs2;

        /**
         * Bound to "stoptime" (lowercase t), while stoppageTime below is bound to "stopTime", so
         * these are two separate keys in the response.
         */
        @SerializedName("stoptime")
        private long stopTime;

        @SerializedName("stopTime")
        private long stoppageTime;

        @SerializedName("sat")
        private String sat;

        @SerializedName("ignition")
        private boolean ignition;

        @SerializedName("batteryEx")
        private String batteryEx;

        @SerializedName("batteryIn")
        private String batteryIn;

        @SerializedName("motion")
        private boolean motion;

        /**
         * Together with stopTime, this is what getMotionTime picks from, depending on the motion
         * flag.
         */
        @SerializedName("runtime")
        private long runTime;

        @SerializedName("daykm")
        private long daykm;

        @SerializedName("temp1")
        private String temp1;

        @SerializedName("temp2")
        private String temp2;

        @SerializedName("temp3")
        private String temp3;

        /**
         * Read from the "io75" key; getTemp4 scales it by one tenth.
         */
        @SerializedName("io75")
        private String temp4;

        @SerializedName("odometer")
        private String odometer;

        @SerializedName("motionTime")
        private long motionTime;

        @SerializedName("pto")
        private Boolean pto;

        @SerializedName("hours")
        private Long hours;

        @SerializedName("result")
        private String result;

        @SerializedName("io29")
        private String btBattery1;

        @SerializedName("io20")
        private String btBattery2;

        @SerializedName("io22")
        private String btBattery3;

        @SerializedName("io23")
        private String btBattery4;

        @SerializedName("io25")
        private String btTemp1;

        @SerializedName("io26")
        private String btTemp2;

        @SerializedName("io27")
        private String btTemp3;

        @SerializedName("io28")
        private String btTemp4;

        @SerializedName("io86")
        private String humudity1;

        @SerializedName("io104")
        private String humudity2;

        @SerializedName("io106")
        private String humudity3;

        @SerializedName("io108")
        private String humudity4;

        @SerializedName("rssi")
        private String rssi;

        @SerializedName("routeid")
        private String routeid;

        @SerializedName("routeName")
        private String routeName = null;


        public String getDriverid() {
            return driverid;
        }

        public String getRssi() {
            return rssi;
        }

        public String getOdometer() {
            return odometer;
        }

        public String getSat() {
            return sat;
        }

        public boolean isIgnition() {
            return ignition;
        }

        public String getBatteryEx() {
            return batteryEx;
        }

        public String getBatteryIn() {
            return batteryIn;
        }

        public boolean isMotion() {
            return motion;
        }

        /**
         * When moving, this returns runTime, otherwise stopTime; the motionTime field bound to
         * JSON is never read here. Devices treats the result as epoch milliseconds and treats 0 as
         * "no time known".
         */
        public long getMotionTime() {
            return motion ? runTime : stopTime;
        }

        public long getDaykm() {
            return daykm;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public double getFuelLtrs() {
            return fuelLtrs;
        }

        public double getFuelLtrs2() {
            return fuelLtrs2;
        }

        /**
         * The two tank readings are summed, e.g. 30.5 + 12.0 gives 42.5.
         */
        public double getTotalFuelLtrs() {
            return this.fuelLtrs + this.fuelLtrs2;
        }

        public long getStopTime() {
            return stopTime;
        }

        public long getStoppageTime() {
            return stoppageTime;
        }

        public String getTemp1() {
            return temp1;
        }

        public String getTemp2() {
            return temp2;
        }

        public String getTemp3() {
            return temp3;
        }

        /**
         * A missing "pto" key leaves the boxed field null, which is reported as false.
         */
        public Boolean getPto() {
            return pto != null ? pto : false;
        }

        public Long getHours() {
            return hours;
        }

        /**
         * The raw string is parsed and divided by ten, e.g. "253" gives "25.3"; null stays null,
         * and a non-numeric string makes Double.parseDouble throw.
         */
        public String getTemp4() {
            return temp4 != null ? String.valueOf(Double.parseDouble(temp4) / 10d) : temp4;
        }

        /**
         * The digit at index 6 of the result string is returned, e.g. "0000003x" gives 3. Any
         * exception, whether from a null result, a string shorter than seven characters or a
         * non-digit at that position, gives 0.
         */
        public Integer getResult() {
            try {
                return Integer.parseInt(String.valueOf(result.charAt(6)));
            } catch (Exception e) {
                return 0;
            }

        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getBtBattery1() {
            return btBattery1;
        }

        public String getBtBattery2() {
            return btBattery2;
        }

        public String getBtBattery3() {
            return btBattery3;
        }

        public String getBtBattery4() {
            return btBattery4;
        }

        public String getBtTemp1() {
            return btTemp1;
        }

        public String getBtTemp2() {
            return btTemp2;
        }

        public String getBtTemp3() {
            return btTemp3;
        }

        public String getBtTemp4() {
            return btTemp4;
        }

        public String getHumudity1() {
            return humudity1;
        }

        public String getHumudity2() {
            return humudity2;
        }

        public String getHumudity3() {
            return humudity3;
        }

        public String getHumudity4() {
            return humudity4;
        }

        public String getRouteid() {
            return routeid;
        }

        /**
         * A missing route name is reported as an empty string rather than null.
         */
        public String getRouteName() {
            return routeName == null ? "" : routeName;
        }
    }


}
