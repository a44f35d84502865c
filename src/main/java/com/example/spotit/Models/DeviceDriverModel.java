/*
 * Pairs one driver with one device, with ids and names for both set together in the constructor.
 * Afterwards only the driver id and name can be replaced, so the same device entry can be
 * re-pointed at another driver while its device id and name stay fixed.
 */
package com.example.spotit.Models;

public class DeviceDriverModel {

    private int driverid;
    private String driverName;
    private int deviceid;
    private String deviceName;

    public DeviceDriverModel(int driverid, String driverName, int deviceid, String deviceName) {
        this.driverid = driverid;
        this.driverName = driverName;
        this.deviceid = deviceid;
        this.deviceName = deviceName;
    }

    public void setDriverid(int driverid) {
        this.driverid = driverid;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public int getDriverid() {
        return driverid;
    }

    public String getDriverName() {
        return driverName;
    }

    public int getDeviceid() {
        return deviceid;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
