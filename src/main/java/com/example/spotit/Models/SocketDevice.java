/*
 * Wraps the devices a socket message carries; getDevice returns the first of them, and a missing
 * or empty list makes it throw.
 */
package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Socket message wrapping devices under the key "devices".
 */
public class SocketDevice implements Serializable {
    @SerializedName("devices")
    private ArrayList<Devices> devices;

    public ArrayList<Devices> getDevices() {
        return devices;
    }

    public Devices getDevice() {
        return devices.get(0);
    }
}
