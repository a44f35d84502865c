/*
 * Gson-mapped holder of a "positions" array. getPosition returns the first entry unchecked, so it
 * throws NullPointerException when the list is absent and IndexOutOfBoundsException when it is
 * empty.
 */
package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SocketPosition implements Serializable {
    @SerializedName("positions")
    private ArrayList<DevicePositions> positions;

    public ArrayList<DevicePositions> getPositions() {
        return positions;
    }

    public void setPositions(ArrayList<DevicePositions> positions) {
        this.positions = positions;
    }

    public DevicePositions getPosition() {
        return positions.get(0);
    }
}
