/*
 * Runs the DriverDetails screen under Robolectric against the unedited sample served by
 * TestServer. It checks the full driver list with each driver's vehicle and the search filter, a
 * single driver chosen through the "driverid" extra together with its call and message dialogs,
 * and the snackbar shown when both loads fail. setUp starts the server and makes it the tracker,
 * and tearDown stops it through TestServer. Every test opens the screen through open, which waits
 * for the list's adapter before returning it.
 */
package com.example.spotit;

import static com.example.spotit.DashboardTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.spotit.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DriverDetailsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        TestServer.useAsTracker(server);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Builds the activity from the given intent, so each test chooses its extras. It returns only
     * once the asynchronous load has set an adapter, and the adapter is set even when the loads
     * fail.
     */
    private static ListView open(Intent intent) {
        DriverDetails screen = Robolectric.buildActivity(DriverDetails.class, intent).setup().visible().get();
        ListView list = screen.findViewById(R.id.lv_drivers);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void searchableDriversWithTheirVehicles() {
        ListView list = open(new Intent(RuntimeEnvironment.getApplication(), DriverDetails.class));
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ravi Kumar", text(row, R.id.txt_driver_name));
        assertEquals("TN01AB1234", text(row, R.id.txt_device_name));
        // The second driver has no vehicle link, so its device name is hidden with GONE rather
        // than left blank.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.txt_device_name).getVisibility());

        ((EditText) list.getRootView().findViewById(R.id.ed_search)).setText("sur");
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Suresh Babu", text(list.getAdapter().getView(0, null, list), R.id.txt_driver_name));
    }

    @Test
    public void oneDriverCalledAndMessaged() {
        // Extra "driverid" 2 limits the list to that one driver.
        ListView list = open(new Intent(RuntimeEnvironment.getApplication(), DriverDetails.class).putExtra("driverid", 2));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Suresh Babu", text(row, R.id.txt_driver_name));

        // Each tap opens its own dialog, and getLatestDialog returns the most recent one, so the
        // message check reads the second dialog.
        row.findViewById(R.id.txt_call).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.call_to), text(dialog.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("+910000000003", text(dialog.getWindow().getDecorView(), R.id.txt_primary));
        row.findViewById(R.id.txt_msg).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_to),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_title));
    }

    @Test
    public void serverErrorsOnTheLoadsAreShown() {
        server.refuse("/api/drivers");
        server.refuse("/api/devices/devicedriver");
        ListView list = open(new Intent(RuntimeEnvironment.getApplication(), DriverDetails.class));
        // Even with both loads refused, the list gets an adapter, and that adapter is empty.
        assertEquals(0, list.getAdapter().getCount());
        // Each failed load shows its snackbar; the second takes the first one's place
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Network Connection Failed.", text(list.getRootView(), com.google.android.material.R.id.snackbar_text));
    }
}
