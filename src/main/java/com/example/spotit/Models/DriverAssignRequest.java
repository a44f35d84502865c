/*
 * Request body pairing a device id with a driver id; both are fixed once constructed.
 */
package com.example.spotit.Models;

public class DriverAssignRequest {

    private int deviceid;
    private int driverid;

    public DriverAssignRequest(int deviceid, int driverid) {
        this.deviceid = deviceid;
        this.driverid = driverid;
    }

    public int getDeviceid() {
        return deviceid;
    }

    public int getDriverid() {
        return driverid;
    }
}
