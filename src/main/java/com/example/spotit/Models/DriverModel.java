/*
 * Driver record with id, name, unique id and a nested Attributes block of contact and date strings
 * kept unparsed. The constructor sets only id and name. The device name is client-side and set
 * through setDevice_name, and getDevice_name turns a missing value into an empty string. toString
 * returns the name, so anything that renders the object as text shows the driver's name.
 */
package com.example.spotit.Models;

public class DriverModel {

    private int id;
    private String name;
    private String uniqueId;
    private String device_name;

    private Attributes attributes;

    public DriverModel(int id, String name) {
        this.id = id;
        this.name = name;
    }


    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public String getDevice_name() {
        return device_name == null ? "" : device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public class Attributes {

        private String PrimaryPhone;

        private String SecondaryPhone;

        private String Address;

        private String JoiningDate;

        private String LicenseExpiryDate;

        public String getAddress() {
            return Address;
        }

        public String getPrimaryPhone() {
            return PrimaryPhone;
        }

        public String getSecondaryPhone() {
            return SecondaryPhone;
        }

        public String getJoiningDate() {
            return JoiningDate;
        }

        public String getLicenseExpiryDate() {
            return LicenseExpiryDate;
        }
    }
}
