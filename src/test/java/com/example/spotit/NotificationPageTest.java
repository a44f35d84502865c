/*
 * Opens NotificationPage with the extras TimeFilter passes and checks what it lists from
 * TestServer's sample events. open turns a start day and an end day into a whole-day UTC range
 * plus local labels, and builds the activity with them. The tests cover one vehicle's events
 * within a day, device 0 standing for every vehicle in the application's device list, and a
 * vehicle with no events. The first test also renders the page into a PNG.
 */
package com.example.spotit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.spotit.Models.Devices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The notifications report, as TimeFilter opens it, against the stand-in's sample events. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationPageTest {

    @Before
    public void setUp() {
        TestServer.useAsTracker(TestServer.start());
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * The range runs from 00:00:00Z on the first day to 23:59:00Z on the last, and the local
     * labels use 12:00 AM and 11:59 PM.
     */
    private NotificationPage open(int deviceId, String deviceName, String from, String to) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationPage.class)
                .putExtra("deviceName", deviceName).putExtra("deviceType", "car")
                .putExtra("deviceId", deviceId).putExtra("type", "Notifications")
                .putExtra("fromDate", from + "T00:00:00Z").putExtra("toDate", to + "T23:59:00Z")
                .putExtra("fromDateLocal", from + " 12:00 AM").putExtra("toDateLocal", to + " 11:59 PM");
        return Robolectric.buildActivity(NotificationPage.class, intent).setup().visible().get();
    }

    @Test
    public void listsTheVehiclesEventsInTheRange() throws Exception {
        NotificationPage page = open(1, "TN01AB1234", "2026-12-01", "2026-12-01");
        RecyclerView list = page.findViewById(R.id.rv_notification);
        // The sample has three events for vehicle 1 on that day, and rows are bound only after the
        // asynchronous load.
        TestServer.idleUntil(() -> list.getChildCount() == 3);

        assertEquals("TN01AB1234", ((TextView) page.findViewById(R.id.txt_device)).getText().toString());
        // The first row is ignitionOn and the third is ignitionOff, so the rows keep the events'
        // order.
        assertEquals("ignitionOn", ((TextView) list.getChildAt(0).findViewById(R.id.txt_msg)).getText().toString());
        assertEquals("ignitionOff", ((TextView) list.getChildAt(2).findViewById(R.id.txt_msg)).getText().toString());

        View decor = page.getWindow().getDecorView();
        // The decor view is drawn into a bitmap of its own laid-out size. The PNG goes to target/,
        // which must already exist for FileOutputStream to open the file.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "notification_page.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void vehicleZeroListsTheEventsOfEveryVehicleOfTheUser() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // With device id 0 the page takes the user's vehicles from the application's devices, so
        // vehicles 1 and 2 are added there first.
        for (int id : new int[]{1, 2}) {
            Devices device = new Devices();
            device.setId(id);
            app.devices.add(device);
        }
        NotificationPage page = open(0, "All", "2026-12-02", "2026-12-02");
        RecyclerView list = page.findViewById(R.id.rv_notification);
        TestServer.idleUntil(() -> list.getChildCount() == 3);

        assertEquals("All", ((TextView) page.findViewById(R.id.txt_device)).getText().toString());
        for (int i = 0; i < 3; i++) {
            String vehicle = ((TextView) list.getChildAt(i).findViewById(R.id.txt_vehicle_no)).getText().toString();
            // Every row belongs to one of the two added vehicles.
            assertTrue(vehicle, vehicle.equals("TN01AB1234") || vehicle.equals("TN02CD5678"));
        }
    }

    @Test
    public void saysNoDataFoundWhenTheVehicleHasNoEvents() {
        // Vehicle 3 has no events in the two days, so the page shows a "No Data Found" snackbar
        // and leaves the list empty.
        NotificationPage page = open(3, "KA03EF9012", "2026-12-01", "2026-12-02");
        // The snackbar view exists only once the empty result has arrived.
        TestServer.idleUntil(() -> page.findViewById(com.google.android.material.R.id.snackbar_text) != null);

        TextView snackbar = page.findViewById(com.google.android.material.R.id.snackbar_text);
        assertNotNull(snackbar);
        assertEquals("No Data Found", snackbar.getText().toString());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.rv_notification)).getChildCount());
    }
}
