/*
 * Mirrors the nesting of a places search response for Gson: results, each with a name, a vicinity
 * and a geometry whose location holds lat and lng.
 */
package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for a nearby-places search: each result's name, vicinity and location.
 */
public class PlacesApiResult {
    @SerializedName("results")
    private ArrayList<Results> results;

    /**
     * Static nested classes, so Gson can create them without an outer instance.
     */
    public static class Results {
        @SerializedName("name")
        private String name;

        @SerializedName("vicinity")
        private String vicinity;

        @SerializedName("geometry")
        private Geometry geometry;

        public String getName() {
            return name;
        }

        public String getVicinity() {
            return vicinity;
        }

        public Geometry getGeometry() {
            return geometry;
        }
    }

    public static class Geometry {
        @SerializedName("location")
        private Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {
        /**
         * Primitive coordinates read as 0.0 when a result's location lacks the key.
         */
        @SerializedName("lat")
        private double lat;

        @SerializedName("lng")
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
