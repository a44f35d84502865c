/*
 * Map cluster item for one tracked device. The clustering library reads its position, title and
 * snippet through the ClusterItem methods, while prevPosition, device_id and drawable carry extra
 * data for the caller. Only the position can change after construction, through setmPosition.
 */
package com.example.spotit.Models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MarkerCluster implements ClusterItem {

    private LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private int device_id;
    private LatLng prevPosition;
    private int drawable;

    public LatLng getPrevPosition() {
        return prevPosition;
    }

    public int getDrawable() {
        return drawable;
    }

    public MarkerCluster(double lat, double lng, double prev_lat, double prev_lng, String title, int device_id, int drawable) {
        this.mPosition = new LatLng(lat, lng);
        this.prevPosition = new LatLng(prev_lat, prev_lng);
        this.mTitle = title;
        this.mSnippet = "";
        this.device_id = device_id;
        this.drawable = drawable;
    }

    /**
     * Lighter form that leaves prevPosition null and device_id and drawable at 0, with title and
     * snippet as empty strings.
     */
    public MarkerCluster(double lat, double lng) {
        this.mPosition = new LatLng(lat, lng);
        this.mTitle = "";
        this.mSnippet = "";
    }

    public void setmPosition(LatLng mPosition) {
        this.mPosition = mPosition;
    }

    public int getDevice_id() {
        return device_id;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override

    public String getTitle() {
        return mTitle;
    }

    /**
     * Always empty, since mSnippet is final and both constructors set it to "".
     */
    @Override
    public String getSnippet() {
        return mSnippet;
    }


}
