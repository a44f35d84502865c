// Stand-in for android-maps-utils' DefaultClusterRenderer: makes the marker of an item, letting
// a subclass fill in its options first. Items are never grouped, so clusters are not drawn.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    /** Called by ClusterManager.cluster() for each item. */
    public Marker renderItem(T item) {
        MarkerOptions options = new MarkerOptions().position(item.getPosition()).title(item.getTitle());
        onBeforeClusterItemRendered(item, options);
        return map.addMarker(options);
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /**
     * Empty and never called here; the library's default sets the cluster's icon.
     */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }
}
