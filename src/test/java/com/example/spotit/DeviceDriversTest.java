/*
 * Runs the DeviceDrivers screen under Robolectric against a StandInServer that serves a copy of
 * the sample data with one driver removed. The tests check that assigning and unassigning a driver
 * shows on the list and reaches the server, and that the devices are still listed when the other
 * loads fail. setUp writes the edited data to a temp file, starts a server on it, makes that
 * server the tracker and fills the application's device list before any screen opens. tearDown
 * shuts that server down. The helpers read rows by building adapter views directly and drive a
 * row's dialog from the click through to its button.
 */
package com.example.spotit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.Models.DeviceDriverModel;
import com.example.spotit.standin.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceDriversTest {
    private StandInServer server;
    private WebServices web;

    /** The sample with its second driver left out: a single driver must be assignable. */
    @Before
    public void setUp() throws Exception {
        // The path is relative to the working directory. remove(1) drops the array element at
        // index 1, the second driver.
        JsonObject data = JsonParser.parseReader(new FileReader("stubs/data/sample.json")).getAsJsonObject();
        data.getAsJsonArray("drivers").remove(1);
        // The edited copy goes to its own temp file, so the sample on disk stays unchanged for
        // other tests, and deleteOnExit removes the copy when the JVM ends.
        File file = File.createTempFile("sample", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(file);
        TestServer.useAsTracker(server);
        // This client is built after useAsTracker, so the device load below and the link check at
        // the end of a test read this server.
        web = ApiClient.getRetrofit().create(WebServices.class);
        // The fleet, as the Dashboard loads it before this screen opens
        ((MainApplication) RuntimeEnvironment.getApplication()).devices = new ArrayList<>(web.getDevices().execute().body());
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    /**
     * Builds a fresh row view with no recycled view, so it works for rows that are not laid out on
     * screen. A row with no driver gives an empty string.
     */
    private static String driverOn(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.txt_driver)).getText().toString();
    }

    /** Opens a row's dialog, picks the spinner position and presses the button. */
    private static void assign(ListView list, int row, int choice, int button) {
        // Passing a null view, with the row as both position and id, is enough for the screen's
        // item listener to open its dialog.
        list.performItemClick(null, row, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A negative choice leaves the spinner on its starting position, which unassigning relies
        // on.
        if (choice >= 0)
            ((Spinner) dialog.findViewById(R.id.sp_driver)).setSelection(choice);
        dialog.findViewById(button).performClick();
    }

    @Test
    public void assignAndUnassignShowOnTheList() throws Exception {
        // setup() runs create, start and resume, and visible() attaches the window so the list
        // lays out.
        DeviceDrivers screen = Robolectric.buildActivity(DeviceDrivers.class).setup().visible().get();
        ListView list = screen.findViewById(R.id.lv_devicedrivers);
        // The list's adapter is set only after an asynchronous load, so nothing can be read before
        // then.
        TestServer.idleUntil(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Ravi Kumar", driverOn(list, 0));
        assertEquals("", driverOn(list, 1));

        // TN01AB1234's spinner starts on its own driver
        assign(list, 0, -1, R.id.btn_unassign);
        TestServer.idleUntil(() -> driverOn(list, 0).isEmpty());
        // Picks spinner position 1 for the second row, which started with no driver.
        assign(list, 1, 1, R.id.btn_assign);
        TestServer.idleUntil(() -> driverOn(list, 1).equals("Ravi Kumar"));

        // After the first vehicle is unassigned and vehicle 2 is assigned, the server holds
        // exactly one link, from device 2 to driver 1.
        List<DeviceDriverModel> links = web.getDeviceDrivers().execute().body();
        assertEquals(1, links.size());
        assertEquals(2, links.get(0).getDeviceid());
        assertEquals(1, links.get(0).getDriverid());
    }

    @Test
    public void serverErrorsOnTheLoadsAreShownAndTheDevicesStillListed() {
        // Only the driver and link loads fail. The devices come from setUp, so the rows still
        // appear, each with an empty driver.
        server.refuse("/api/drivers");
        server.refuse("/api/devices/devicedriver");
        DeviceDrivers screen = Robolectric.buildActivity(DeviceDrivers.class).setup().visible().get();
        ListView list = screen.findViewById(R.id.lv_devicedrivers);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("", driverOn(list, 0));
        // Each failed load shows its snackbar; the second takes the first one's place
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Network Connection Failed.", DashboardTest.text(screen, com.google.android.material.R.id.snackbar_text));

        // With no drivers loaded, a row tap shows a toast instead of the assign dialog.
        list.performItemClick(null, 0, 0);
        assertEquals("No Driver's Found. Please Create Driver", ShadowToast.getTextOfLatestToast());
    }
}
