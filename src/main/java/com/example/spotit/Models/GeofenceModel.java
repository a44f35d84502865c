package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a geofence: its name, its area as WKT (CIRCLE, POLYGON or LINESTRING, latitude
 * first) and the colour in its attributes.
 */
public class GeofenceModel {
    @SerializedName("name")
    private String name;

    /**
     * WKT text as sent. Nothing here parses it, so readers handle the CIRCLE, POLYGON and
     * LINESTRING forms themselves.
     */
    @SerializedName("area")
    private String area;

    @SerializedName("attributes")
    private Attributes attributes;

    public String getName() {
        return name;
    }

    public String getArea() {
        return area;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * attributes is null when the JSON has none.
     */
    public static class Attributes {
        @SerializedName("color")
        private String color;

        public String getColor() {
            return color;
        }
    }
}
