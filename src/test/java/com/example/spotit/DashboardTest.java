/*
 * Drives the dashboard in Robolectric against the test server and its sample data. setUp starts
 * the server and clears ApiClient's cached Retrofit; openDashboard installs a created
 * LocalNotifyService as the bound service, logs in through LoginScreenTest and builds the
 * Dashboard that the login started, waiting until its list shows five vehicles. The tests cover
 * the counters, filters and search, the row dialogs, the map with its options and live moves, live
 * list updates, error handling, the drawer's entries and logout, and tearDown destroys the service
 * and stops the server.
 */
package com.example.spotit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.ServiceBinder;
import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.Models.DevicePositions;
import com.example.spotit.Models.Devices;
import com.example.spotit.standin.StandInServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The dashboard after the sample account's login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1100dp")
public class DashboardTest {
    /**
     * Static so that the static openDashboard can hand it to the tests; tearDown destroys it and
     * clears it between tests.
     */
    static LocalNotifyService service;
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Drops any Retrofit cached by an earlier test, so the next call builds it from
        // ServicePaths as they stand now.
        ApiClient.resetRetrofit();
    }

    @After
    public void tearDown() {
        // Null when a test never called openDashboard.
        if (service != null)
            service.onDestroy();
        service = null;
        TestServer.stop();
    }

    /**
     * Logs the sample account in and opens the dashboard it starts, with LocalNotifyService ready
     * to be bound (the system's part) but not yet started; waits for the list.
     */
    static Dashboard openDashboard() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(LocalNotifyService.class).create().get();
        // From here bindService for LocalNotifyService hands back this service's binder, so
        // screens bind to the very service the test holds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalNotifyService.class), service.onBind(null));
        LoginScreen login = LoginScreenTest.login(LoginScreenTest.EMAIL, LoginScreenTest.PASSWORD);
        // Waits for the login screen to finish, after which the intent it started can be read.
        TestServer.idleUntil(login::isFinishing);
        // setup runs the activity through create, start and resume; visible attaches its window so
        // the rows are laid out.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, shadowOf(login).getNextStartedActivity()).setup().visible().get();
        // Five is the sample fleet's size, as the names asserted in listCountersFilterAndSearch
        // show.
        TestServer.idleUntil(() -> names(dashboard).size() == 5);
        return dashboard;
    }

    /** The vehicle names the list shows. */
    static List<String> names(Activity dashboard) {
        List<String> names = new ArrayList<>();
        RecyclerView list = dashboard.findViewById(R.id.rv_devices);
        // Reads only the rows laid out as children, in screen order; a null list gives an empty
        // result.
        for (int i = 0; list != null && i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_licenseplate)).getText().toString());
        return names;
    }

    /**
     * Three overloads read a TextView's text from an activity, a dialog or a row view; each throws
     * if the id is absent or is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** TN01AB1234 as it was parked at Salem, an earlier fix of the sample's. */
    static DevicePositions earlierFix() throws Exception {
        return sampleFix(3);
    }

    /** The sample data's position at this index. */
    static DevicePositions sampleFix(int index) throws Exception {
        // Read relative to the working directory; the positions array is indexed from 0.
        try (FileReader data = new FileReader("stubs/data/sample.json")) {
            return new Gson().fromJson(JsonParser.parseReader(data).getAsJsonObject().getAsJsonArray("positions").get(index), DevicePositions.class);
        }
    }

    @Test
    public void listCountersFilterAndSearch() throws Exception {
        Dashboard dashboard = openDashboard();
        assertEquals(Arrays.asList("KA03EF9012", "KL04GH3456", "TN01AB1234", "TN02CD5678", "TN05JK7890"), names(dashboard));
        // The four status counters below add up to this total: 2 + 1 + 1 + 1 = 5.
        assertEquals("5", text(dashboard, R.id.txt_cnt_total));
        assertEquals("2", text(dashboard, R.id.txt_cnt_moving));
        assertEquals("1", text(dashboard, R.id.txt_cnt_idle));
        assertEquals("1", text(dashboard, R.id.txt_cnt_stop));
        assertEquals("1", text(dashboard, R.id.txt_cnt_disconect));
        // TN01AB1234 has been moving since its latest fix's runtime: every whole day shows, weeks too
        long runtime = sampleFix(4).getAttributes().getMotionTime();
        // Duration.toDays truncates to whole days, so a runtime 9.5 days old gives 9.
        long days = Duration.ofMillis(System.currentTimeMillis() - runtime).toDays();
        RecyclerView list = dashboard.findViewById(R.id.rv_devices);
        // Row 2 is TN01AB1234 in the order asserted above.
        String moving = ((TextView) list.getChildAt(2).findViewById(R.id.txt_vehicleStatus)).getText().toString();
        assertTrue(moving, moving.startsWith("Moving Time: " + days + "days "));
        AppStartTest.screenshot(dashboard, "dashboard.png");

        dashboard.findViewById(R.id.txt_moving).performClick();
        // The moving filter leaves the two vehicles the moving counter counted.
        TestServer.idleUntil(() -> names(dashboard).equals(Arrays.asList("TN01AB1234", "TN05JK7890")));
        ((EditText) dashboard.findViewById(R.id.ed_search)).setText("tn05");
        // Lower-case tn05 still finds TN05JK7890, so the search ignores case.
        TestServer.idleUntil(() -> names(dashboard).equals(Arrays.asList("TN05JK7890")));
    }

    @Test
    public void rowsOpenTheFuelAndTemperatureDialogsAndTheDriver() throws Exception {
        Dashboard dashboard = openDashboard();
        RecyclerView list = dashboard.findViewById(R.id.rv_devices);
        // Rows 2 and 3 are TN01AB1234 and TN02CD5678; each click opens a dialog that
        // getLatestDialog then returns.
        list.getChildAt(2).findViewById(R.id.ll_fuel).performClick();
        assertEquals("85.50", text(ShadowDialog.getLatestDialog(), R.id.txt_total_fuel));
        list.getChildAt(3).findViewById(R.id.ll_temp).performClick();
        assertEquals("Temperature", text(ShadowDialog.getLatestDialog(), R.id.txt_title));

        list.getChildAt(2).findViewById(R.id.btn_driver).performClick();
        Intent driver = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DriverDetails.class.getName(), driver.getComponent().getClassName());
        // Read with 0 as the default, so a missing extra fails the assert.
        assertEquals(1, driver.getIntExtra("driverid", 0));
    }

    @Test
    public void mapShowsTheVehiclesMovesThemLiveAndASecondTapOpensLivetrack() throws Exception {
        Dashboard dashboard = openDashboard();
        dashboard.findViewById(R.id.txt_mapview).performClick();
        // A one-element array lets the lambda below store the map.
        GoogleMap[] map = new GoogleMap[1];
        // The map view is only found after the map tab is chosen, so the test waits for it before
        // asking for the GoogleMap.
        TestServer.idleUntil(() -> dashboard.findViewById(R.id.map) != null);
        ((MapView) dashboard.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        // One marker for each vehicle of the sample fleet.
        TestServer.idleUntil(() -> map[0] != null && map[0].getMarkers().size() == 5);
        AppStartTest.screenshot(dashboard, "map.png");

        // The map menu: satellite, traffic (on from the start, so a tap turns it off), the
        // geofences and the toll booths.
        for (int option : new int[]{R.id.txt_opt_satelite, R.id.txt_opt_traffic, R.id.txt_opt_geofence, R.id.txt_opt_toll})
            dashboard.findViewById(option).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map[0].getMapType());
        assertFalse(map[0].isTrafficEnabled());
        // The sample's geofences give one circle and one polygon; each also gets a name marker,
        // which gives the 2 in the count below.
        assertEquals(1, map[0].getCircles().size());
        assertEquals(1, map[0].getPolygons().size());
        assertEquals(5 + 2 + 2, map[0].getMarkers().size()); // vehicles, geofence names, toll booths
        // A second tap on the toll option takes its two markers away again.
        dashboard.findViewById(R.id.txt_opt_toll).performClick();
        TestServer.idleUntil(() -> map[0].getMarkers().size() == 5 + 2);

        // 11.45 is TN01AB1234's latest position, the place the live update below must bring it
        // back to.
        assertEquals(11.45, marker(map[0]).getPosition().latitude, 1e-9);

        // A live position moves the marker of a vehicle that the map showed at an earlier fix.
        ((MainApplication) dashboard.getApplication()).devices.get(2).setPositions(earlierFix());
        // Tapping the stopped filter twice turns it on and off, which redraws the map from the
        // list, now holding the earlier fix at 11.6643.
        dashboard.findViewById(R.id.txt_stopped).performClick();
        dashboard.findViewById(R.id.txt_stopped).performClick();
        TestServer.idleUntil(() -> marker(map[0]).getPosition().latitude == 11.6643);
        // Starting the service delivers TN01AB1234's latest position as a live update.
        service.onStartCommand(null, 0, 1);
        TestServer.idleUntil(() -> marker(map[0]).getPosition().latitude == 11.45);

        Marker marker = marker(map[0]);
        // The first tap on a marker starts nothing; a second tap on the same marker opens
        // Livetrack for vehicle id 1.
        map[0].getOnMarkerClickListener().onMarkerClick(marker);
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        map[0].getOnMarkerClickListener().onMarkerClick(marker);
        Intent livetrack = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Livetrack.class.getName(), livetrack.getComponent().getClassName());
        assertEquals(1, livetrack.getIntExtra("DeviceId", 0));

        // Under the moving filter, a vehicle that starts moving joins the map, and that redraw
        // keeps TN01AB1234 where its latest fix moved it.
        dashboard.findViewById(R.id.txt_moving).performClick();
        // Two moving vehicles plus the two geofence name markers.
        TestServer.idleUntil(() -> map[0].getMarkers().size() == 2 + 2);
        List<Devices> vehicles = ((MainApplication) dashboard.getApplication()).devices;
        // The service's binder, used from here to push live updates directly.
        ServiceBinder binder = (ServiceBinder) service.onBind(null);
        // Sample fix 1 puts TN01AB1234 at latitude 11.1085, asserted below.
        vehicles.get(2).setPositions(sampleFix(1));
        binder.messageArrived(vehicles.get(2));
        vehicles.get(0).setPositions(sampleFix(8)); // KA03EF9012 sets off
        binder.messageArrived(vehicles.get(0));
        // Three moving vehicles now, with the two geofence name markers.
        TestServer.idleUntil(() -> map[0].getMarkers().size() == 3 + 2);
        assertEquals(11.1085, marker(map[0]).getPosition().latitude, 1e-9);

        // A search typed in small letters keeps its vehicles on the map as they report.
        dashboard.findViewById(R.id.txt_moving).performClick();
        ((EditText) dashboard.findViewById(R.id.ed_search)).setText("tn");
        CountDownLatch redrawn = new CountDownLatch(1);
        // The default AsyncTask executor is serial, so the latch opens only after the tasks queued
        // before it have run.
        AsyncTask.execute(redrawn::countDown); // runs after the map's three reloads
        assertTrue(redrawn.await(10, TimeUnit.SECONDS));
        // Runs whatever that background work posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        binder.messageArrived(vehicles.get(2));
        // The marker must still be there after the update, as tn matches TN01AB1234.
        assertNotNull(marker(map[0]));
    }

    /** TN01AB1234's marker. */
    private static Marker marker(GoogleMap map) {
        // Matched by title, which holds the plate.
        for (Marker marker : map.getMarkers())
            if ("TN01AB1234".equals(marker.getTitle()))
                return marker;
        return null;
    }

    @Test
    public void livePositionMovesTheVehicleInTheList() throws Exception {
        Dashboard dashboard = openDashboard();
        Devices vehicle = ((MainApplication) dashboard.getApplication()).devices.get(2);
        // Fix 3 puts the vehicle at Five Roads, Salem, the address awaited below.
        vehicle.setPositions(earlierFix());
        // Filtering on and off redraws the list as it is now.
        dashboard.findViewById(R.id.txt_stopped).performClick();
        dashboard.findViewById(R.id.txt_stopped).performClick();
        RecyclerView list = dashboard.findViewById(R.id.rv_devices);
        TestServer.idleUntil(() -> "Five Roads, Salem".equals(address(list)));

        // Starting the service pushes the latest fix, whose address is NH 544, Sankagiri.
        service.onStartCommand(null, 0, 1);
        TestServer.idleUntil(() -> "NH 544, Sankagiri".equals(address(list)));
    }

    @Test
    public void aVehicleWithoutAPositionHasARowOfItsOwnAndTakesLiveUpdates() throws Exception {
        Dashboard dashboard = openDashboard();
        Devices vehicle = ((MainApplication) dashboard.getApplication()).devices.get(4);
        vehicle.setPositions(null);
        // The search puts TN05JK7890 on the first row, which showed KA03EF9012.
        ((EditText) dashboard.findViewById(R.id.ed_search)).setText("tn05");
        TestServer.idleUntil(() -> names(dashboard).equals(Arrays.asList("TN05JK7890")));
        RecyclerView list = dashboard.findViewById(R.id.rv_devices);
        // With no position the row's status text is empty.
        assertEquals("", text(list.getChildAt(0), R.id.txt_vehicleStatus));

        // A live update of its status, as LocalNotifyService hands it on.
        vehicle.setStatus("offline");
        ((ServiceBinder) service.onBind(null)).messageArrived(vehicle);
        // Lets the update posted to the main thread run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The search still holds: after the status update only TN05JK7890 is shown.
        assertEquals(Arrays.asList("TN05JK7890"), names(dashboard));
    }

    @Test
    public void aServerErrorOrALostConnectionIsShownAndNotRetried() throws Exception {
        // From here /api/devices fails, so the dashboard's first load ends in the failure toast.
        server.refuse("/api/devices");
        LoginScreen login = LoginScreenTest.login(LoginScreenTest.EMAIL, LoginScreenTest.PASSWORD);
        TestServer.idleUntil(login::isFinishing);
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class, shadowOf(login).getNextStartedActivity()).setup().visible();
        String failed = "Network Connection Failed. Check your internet connection.";
        TestServer.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().resume();

        // Reload: the server error and a lost connection show once each, and nothing is sent again.
        server.drop("/api/positions");
        // The count before the reload, so exactly two new toasts can be checked.
        int shown = ShadowToast.shownToastCount();
        controller.get().findViewById(R.id.btn_reload).performClick();
        TestServer.idleUntil(() -> ShadowToast.shownToastCount() >= shown + 2);
        // 20 rounds of 50 ms give any retry about a second to show a third toast.
        for (int wait = 0; wait < 20; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(shown + 2, ShadowToast.shownToastCount());
        // With both requests failed, no rows appear.
        assertTrue(names(controller.get()).isEmpty());
    }

    private static String address(RecyclerView list) {
        // Row 2 is TN01AB1234 in the full list.
        return ((TextView) list.getChildAt(2).findViewById(R.id.txt_address)).getText().toString();
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        Dashboard dashboard = openDashboard();
        dashboard.findViewById(R.id.btn_menu).performClick();
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        View menu = drawer.getChildAt(1); // the START drawer; the list's rows hold a txt_fuel too
        for (int section : new int[]{R.id.txt_report, R.id.txt_pto, R.id.txt_fuel, R.id.txt_driver})
            menu.findViewById(section).performClick();
        // The drawer slides in as frames are drawn.
        for (int frame = 0; frame < 20 && !drawer.isDrawerOpen(Gravity.START); frame++) {
            AppStartTest.screenshot(dashboard, "drawer.png");
            // Up to 20 frames of 100 ms, two seconds in all, for the drawer to open.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        AppStartTest.screenshot(dashboard, "drawer.png");

        Object[][] entries = {
                {R.id.txt_playback, "Playback"}, {R.id.txt_route_playback, "Route Playback"},
                {R.id.txt_rpt_route, "Travelled Path Report"}, {R.id.txt_rpt_trip, "Trip Summary"},
                {R.id.txt_rpt_datewise, "Daywise Trip Summary"}, {R.id.txt_rpt_consolidated, "Consolidated Trip Summary"},
                {R.id.txt_rpt_temperature, "Temperature Report"}, {R.id.txt_rpt_toll, "Crossed Toll Report"},
                {R.id.txt_rpt_speed, "Speed Violation Report"}, {R.id.txt_rpt_ignition, "Ignition Report"},
                {R.id.txt_rpt_pto_hour, "PTO Hours Report"}, {R.id.txt_rpt_pto_summary, "PTO Hours Summary"},
                {R.id.txt_rpt_pto_ign, "PTO Ignition Hours"}, {R.id.txt_fuel_report, "Fuel Refill Report"},
                {R.id.txt_fuel_summary, "Fuel Refill Summary"}, {R.id.txt_fuel_event, "Fuel Refill Event"},
                {R.id.txt_fuel_drain, "Fuel Drain Report"}, {R.id.txt_fuelreport, "Fuel Graph"},
                {R.id.txt_notification, "Notifications"}, {R.id.txt_profile, Profile.class},
                {R.id.txt_share, ShareMultipleDevice.class}, {R.id.txt_driver_assign, DeviceDrivers.class},
                {R.id.txt_driver_call, DriverDetails.class}};
        for (Object[] entry : entries) {
            menu.findViewById((Integer) entry[0]).performClick();
            Intent intent = shadowOf(dashboard).getNextStartedActivity();
            // An entry with a string opens TimeFilter with that string as its Type extra; an entry
            // with a class opens that class.
            Class<?> screen = entry[1] instanceof Class ? (Class<?>) entry[1] : TimeFilter.class;
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            if (screen == TimeFilter.class)
                assertEquals(entry[1], intent.getStringExtra("Type"));
            // Building each screen from its intent checks that it starts without throwing.
            Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup();
        }

        // Toggling the notification switch stores false in SharedPrefClass.
        menu.findViewById(R.id.ch_notification).performClick();
        assertFalse(new SharedPrefClass(dashboard).getNotification());
    }

    @Test
    public void logoutRemovesThePhoneAndReturnsToLogin() throws Exception {
        Dashboard dashboard = openDashboard();
        dashboard.findViewById(R.id.txt_logout).performClick();
        // The dashboard finishes after starting LoginScreen.
        TestServer.idleUntil(dashboard::isFinishing);

        assertEquals(LoginScreen.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new SharedPrefClass(dashboard).isLogin());
        assertTrue(((MainApplication) dashboard.getApplication()).devices.isEmpty());
        // A synchronous call straight to the server; after logout it returns no body for the
        // sample phone.
        assertNull(ApiClient.getRetrofit().create(WebServices.class).getCheckMobileUsers(LoginScreenTest.PHONE, 7).execute().body());
    }
}
