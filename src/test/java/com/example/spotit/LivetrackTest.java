package com.example.spotit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.Models.Devices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1100dp")
public class LivetrackTest {

    @Before
    public void setUp() {
        TestServer.start();
        ApiClient.resetRetrofit();
    }

    @After
    public void tearDown() {
        if (DashboardTest.service != null)
            DashboardTest.service.onDestroy();
        DashboardTest.service = null;
        TestServer.stop();
    }

    @Test
    public void livePositionMovesTheVehicle() throws Exception {
        Dashboard dashboard = DashboardTest.openDashboard();
        Devices vehicle = ((MainApplication) dashboard.getApplication()).devices.get(2);
        vehicle.setPositions(DashboardTest.earlierFix());
        RecyclerView list = dashboard.findViewById(R.id.rv_devices);
        list.getChildAt(2).findViewById(R.id.btn_live).performClick();
        Livetrack livetrack = Robolectric.buildActivity(Livetrack.class, shadowOf(dashboard).getNextStartedActivity()).setup().visible().get();
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) livetrack.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        Marker marker = map[0].getMarkers().get(0);

        assertEquals("TN01AB1234", DashboardTest.text(livetrack, R.id.txt_title));
        assertEquals(11.6643, marker.getPosition().latitude, 1e-9);
        assertEquals(11.6643, map[0].getCameraPosition().target.latitude, 1e-9);
        AppStartTest.screenshot(livetrack, "livetrack.png");

        DashboardTest.service.onStartCommand(null, 0, 1);
        TestServer.idleUntil(() -> vehicle.getPositions().getLatitude() == 11.45);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(11.45, marker.getPosition().latitude, 0.01);
        assertEquals(77.9, marker.getPosition().longitude, 0.01);
        assertEquals(11.45, map[0].getCameraPosition().target.latitude, 1e-9);

        livetrack.findViewById(R.id.btn_back).performClick();
        assertTrue(livetrack.isFinishing());
    }
}
