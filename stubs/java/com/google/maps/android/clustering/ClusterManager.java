// Stand-in for android-maps-utils' ClusterManager: keeps its items and, on cluster(), puts one
// marker per item on the map through its renderer; routes marker clicks to the item listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    /** The markers this manager has put on the map. */
    public static class MarkerCollection {
        private final Map<Marker, Object> items = new LinkedHashMap<>();

        public Collection<Marker> getMarkers() {
            return new ArrayList<>(items.keySet());
        }
    }

    private final Algorithm<T> algorithm = new Algorithm<>();
    private final MarkerCollection markerCollection = new MarkerCollection();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterItemClickListener<T> itemClickListener;
    private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public Algorithm<T> getAlgorithm() {
        return algorithm;
    }

    public MarkerCollection getMarkerCollection() {
        return markerCollection;
    }

    public void addItem(T item) {
        algorithm.addItem(item);
    }

    public void clearItems() {
        algorithm.clearItems();
    }

    /** Replaces the markers on the map by one marker per item; call on the main thread. */
    public void cluster() {
        // Runs at once; the library clusters on a background task and renders later.
        for (Marker marker : markerCollection.items.keySet())
            marker.remove();
        markerCollection.items.clear();
        for (T item : algorithm.getItems())
            markerCollection.items.put(renderer.renderItem(item), item);
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    private T itemOf(Marker marker) {
        return (T) markerCollection.items.get(marker);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = itemOf(marker);
        return item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        T item = itemOf(marker);
        if (item != null && itemInfoWindowClickListener != null)
            itemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
    }

    /** Every item has its own marker at any zoom, so a camera move changes nothing. */
    @Override
    public void onCameraIdle() {
    }
}
