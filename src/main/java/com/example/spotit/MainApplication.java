package com.example.spotit;

import android.app.Application;

import com.example.spotit.Models.DevicePositions;
import com.example.spotit.Models.Devices;
import com.example.spotit.Models.GeofenceModel;
import com.example.spotit.Models.PlaybackResponse;
import com.example.spotit.Models.TollModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what the screens share while the app runs: the fleet, a playback's positions and tolls,
 * the toll plazas and the geofences.
 */
public class MainApplication extends Application {
    /**
     * Plain public lists that any screen reads and replaces. Nothing guards them across threads,
     * and they last only as long as the process. Logout leaves devices empty.
     */
    public ArrayList<Devices> devices = new ArrayList<>();
    public ArrayList<DevicePositions> positions = new ArrayList<>();
    public ArrayList<PlaybackResponse.TollList> tollLists = new ArrayList<>();
    public ArrayList<TollModel> tollDetails = new ArrayList<>();
    public List<GeofenceModel> geofenceModels = new ArrayList<>();
}
