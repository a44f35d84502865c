// Stand-in for android-maps-utils' Cluster: a group of items drawn as one marker.
package com.google.maps.android.clustering;

public interface Cluster<T extends ClusterItem> {
    int getSize();
}
