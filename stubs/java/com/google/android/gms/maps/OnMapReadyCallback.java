// Stand-in for the Google Maps SDK's OnMapReadyCallback: told when a map is ready for use.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
