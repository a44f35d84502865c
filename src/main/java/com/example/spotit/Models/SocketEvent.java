/*
 * Gson-mapped holder of an "events" array. getEvent returns the first entry, returns null if the
 * array is absent, and throws if the array is empty.
 */
package com.example.spotit.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SocketEvent implements Serializable {
    @SerializedName("events")
private ArrayList<Events> events;

    public ArrayList<Events> getEvents() {
        return events;
    }

    public Events getEvent() {
        if(events!=null)
            return events.get(0);
        else
            return null;
    }
}
