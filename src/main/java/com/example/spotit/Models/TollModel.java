/*
 * Toll plaza description that can be built by Gson from JSON or directly through the constructor.
 * It holds the id, name, coordinates, type and location, plus a nested Attributes object of
 * per-vehicle rates, company and effective date. The time field is the only one with a setter, so
 * it can be attached after the plaza itself has been loaded. Rates are doubles and dates are
 * strings, and none of them are parsed or checked here.
 */
package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

public class TollModel {

    @SerializedName("tollplazaid")
    private int tollplazaid;
    @SerializedName("tollplazaname")
    private String tollplazaname;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("type")
    private String type;
    @SerializedName("location")
    private String location;
    /**
     * Has no annotation, so Gson still matches it to a "time" key by field name if one is present.
     */
    private String time;

    @SerializedName("attributes")

    private Attributes attributes;

    /**
     * Attributes is a non-static inner class, so code outside TollModel needs an existing
     * TollModel instance to create one for this argument, for example outer.new Attributes().
     */
    public TollModel(int tollplazaid, String tollplazaname, double latitude, double longitude, String type, String location, String time, Attributes attributes) {
        this.tollplazaid = tollplazaid;
        this.tollplazaname = tollplazaname;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
        this.location = location;
        this.time = time;
        this.attributes = attributes;
    }

    public int getTollplazaid() {
        return tollplazaid;
    }

    public String getTollplazaname() {
        return tollplazaname;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getType() {
        return type;
    }

    public String getLocation() {
        return location;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Each annotation name equals its field name exactly, so none of them renames anything; they
     * fix the JSON key, so renaming a field won't change what is read.
     */
    public class Attributes {
        @SerializedName("CarRate_single")
        private double CarRate_single;
        @SerializedName("LCVRate_single")
        private double LCVRate_single;
        @SerializedName("BusRate_multi")
        private double BusRate_multi;
        @SerializedName("MultiAxleRate_single")
        private double MultiAxleRate_single;
        @SerializedName("HCM_EME_Single")
        private double HCM_EME_Single;
        @SerializedName("FourToSixExel_Single")
        private double FourToSixExel_Single;
        @SerializedName("SevenOrmoreExel_Single")
        private double SevenOrmoreExel_Single;
        /**
         * Company and EffDate are plain strings, and EffDate is not parsed into a date.
         */
        @SerializedName("Company")
        private String Company;
        @SerializedName("EffDate")
        private String EffDate;

        public double getCarRate_single() {
            return CarRate_single;
        }

        public double getLCVRate_single() {
            return LCVRate_single;
        }

        public double getBusRate_multi() {
            return BusRate_multi;
        }

        public double getMultiAxleRate_single() {
            return MultiAxleRate_single;
        }

        public double getHCM_EME_Single() {
            return HCM_EME_Single;
        }

        public double getFourToSixExel_Single() {
            return FourToSixExel_Single;
        }

        public double getSevenOrmoreExel_Single() {
            return SevenOrmoreExel_Single;
        }

        public String getCompany() {
            return Company;
        }

        public String getEffDate() {
            return EffDate;
        }
    }
}
