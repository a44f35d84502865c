// Stand-in for the Google Maps SDK's MapView: a plain view with a map-coloured background that
// hands its GoogleMap to the code; no tiles are drawn.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(229, 227, 223));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    /** The map is ready at once, so the callback runs now, on the caller's (main) thread. */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
