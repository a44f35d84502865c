/*
 * Shows one vehicle on a map and follows it live. onCreate finds the vehicle in the application's
 * fleet list by the DeviceId extra, puts its name in the title and asks for the map; onMapReady
 * places the first marker at the vehicle's stored position. While the screen is resumed it stays
 * bound to LocalNotifyService, and the service's updates for this vehicle reach updateMarker on
 * the UI thread, which turns and slides the marker and recentres the camera.
 */
package com.example.spotit;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.spotit.AppUtils.ServiceBinder;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.DevicePositions;
import com.example.spotit.Models.Devices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;

/**
 * Follows the vehicle named by the "DeviceId" extra on the map. It binds to LocalNotifyService as
 * Dashboard does, and each live position of that vehicle moves its marker and the camera.
 */
public class Livetrack extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap googleMap;
    /**
     * Null until onMapReady adds it; updateMarker returns early until then, so updates that arrive
     * before the map is ready are dropped.
     */
    private Marker marker;
    private Devices device;
    /**
     * Set by the connection callbacks; onPause unbinds only while it is true.
     */
    private boolean bounded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livetrack);

        // Both callers only offer vehicles that have a position, from the application's list.
        int deviceId = getIntent().getIntExtra("DeviceId", 0);
        // Stops at the first vehicle whose id matches; a missing extra reads as 0.
        for (Devices devices : ((MainApplication) getApplication()).devices) {
            if (devices.getId() == deviceId) {
                device = devices;
                break;
            }
        }

        TextView txt_title = findViewById(R.id.txt_title);
        txt_title.setText(device.getName());

        MapView mapView = findViewById(R.id.map);
        // MapView needs the activity's lifecycle calls forwarded by hand; getMapAsync then calls
        // onMapReady on this activity.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        DevicePositions positions = device.getPositions();
        LatLng position = new LatLng(positions.getLatitude(), positions.getLongitude());
        // The icon is chosen from the vehicle's category, filter type and current speed.
        int drawable_id = UtilClass.getVehicleDrawable(this, device.getCategory(), device.getFilter_type(), positions.getSpeed());
        marker = googleMap.addMarker(new MarkerOptions().position(position).title(device.getName())
                .icon(BitmapDescriptorFactory.fromBitmap(UtilClass.createCustomMarker(this, drawable_id))));
        moveCamera(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(Livetrack.this, LocalNotifyService.class);
        // Bound on each resume and unbound on each pause, so live updates reach this screen only
        // while it is in the foreground.
        bindService(intent, mConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bounded) {
            unbindService(mConnection);
            bounded = false;
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            bounded = true;
            // Updates arrive on the socket's thread; only this vehicle's move the marker.
            ((ServiceBinder) iBinder).setListener(devices -> {
                if (devices.getId() == device.getId())
                    runOnUiThread(() -> updateMarker(devices.getPositions()));
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bounded = false;
        }
    };

    /**
     * Turns the marker to the heading from the previous fix and slides it to the new one.
     */
    private void updateMarker(DevicePositions positions) {
        if (marker == null)
            return;
        LatLng position = new LatLng(positions.getLatitude(), positions.getLongitude());
        // computeHeading gives degrees clockwise from north, from the previous fix to this one,
        // which is the rotation a marker takes.
        marker.setRotation((float) SphericalUtil.computeHeading(new LatLng(positions.getPrev_latitude(), positions.getPrev_longitude()), position));
        UtilClass.animateMarker(googleMap, marker, position);
        moveCamera(position);
    }

    private void moveCamera(LatLng position) {
        // Each fix resets the camera to zoom 15 with the builder's default tilt and bearing, so a
        // zoom the user picks lasts only until the next fix.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(position).zoom(15).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Bound from the layout; only the back control is handled.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }
}
