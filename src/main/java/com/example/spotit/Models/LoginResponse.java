/*
 * Gson-mapped login reply in which each field is bound to the JSON key named in its annotation,
 * and getters expose the values read-only. Role flags and a few extra values are grouped in the
 * nested Attributes object that getAttributes returns. Keys missing from the JSON leave fields at
 * their Java defaults: false for flags, 0 for customerId, and null for strings and for attributes
 * itself.
 */
package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("attributes")
    private Attributes attributes;
    @SerializedName("customerId")
    private int customerId;
    @SerializedName("disabled")
    private boolean disabled;
    @SerializedName("userName")
    private String userName;
    @SerializedName("password")
    private String password;
    @SerializedName("accessUrl")
    private String accessUrl;
    @SerializedName("accessMail")
    private String accessMail;
    @SerializedName("accessPassword")
    private String accessPassword;

    public int getCustomerId() {
        return customerId;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public String getAccessMail() {
        return accessMail;
    }

    public String getAccessPassword(){
        return accessPassword;
    }

    /**
     * Stays null unless the reply carried an attributes object, and calling a role getter on null
     * throws NullPointerException.
     */
    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing LoginResponse.
     */
    public class Attributes{
        @SerializedName("driverrole")
        private boolean driverrole;
        @SerializedName("speedrole")
        private boolean speedrole;
        @SerializedName("fuelrole")
        private boolean fuelrole;
        @SerializedName("login")
        private String login;
        @SerializedName("consolidatetriprole")
        private boolean consolidatetriprole;
        @SerializedName("tripsummaryrole")
        private boolean tripsummaryrole;
        @SerializedName("travelledpathrole")
        private boolean travelledpathrole;
        @SerializedName("temperaturerole")
        private boolean temperaturerole;
        @SerializedName("pto")
        private boolean pto;
        /**
         * Kept as a String even though the outer customerId is an int, so comparing the two needs
         * a conversion.
         */
        @SerializedName("dealerCustomerId")
        private String dealerCustomerId;
        /**
         * Sets pto to false explicitly, which is the same value a boolean field gets by default.
         */
        public Attributes() {
            this.pto = false;
        }

        public boolean isPto() {
            return pto;
        }

        public boolean isTemperaturerole() {
            return temperaturerole;
        }

        public boolean isTravelledpathrole() {
            return travelledpathrole;
        }

        public boolean isTripsummaryrole() {
            return tripsummaryrole;
        }

        public boolean isConsolidatetriprole() {
            return consolidatetriprole;
        }

        public boolean isFuelrole() {
            return fuelrole;
        }

        public boolean isSpeedrole() {
            return speedrole;
        }

        public boolean isDriverrole() {
            return driverrole;
        }

        public String getLogin() {
            return login;
        }

        public String getDealerCustomerId() {
            return dealerCustomerId;
        }
    }
}
