// Stand-in for android-maps-utils' clustering algorithm: holds the items of a ClusterManager.
// Items may be added from a background thread while the main thread reads them.
package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.List;

public class Algorithm<T extends ClusterItem> {
    private final List<T> items = new ArrayList<>();

    public synchronized void addItem(T item) {
        items.add(item);
    }

    public synchronized void removeItem(T item) {
        items.remove(item);
    }

    public synchronized void clearItems() {
        items.clear();
    }

    /** A copy of the items, in the order they were added. */
    public synchronized List<T> getItems() {
        return new ArrayList<>(items);
    }
}
