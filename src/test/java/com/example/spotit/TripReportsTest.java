/*
 * Robolectric tests of the trip report screens against the test server logged in as tracker, each
 * screen built from extras() with a vehicle and DAY or EMPTY as its range. setUp first loads the
 * fleet and the toll list into the application, where the screens expect them. Most tests wait for
 * the list adapter, flatten its rows into text with rows and collect, and read back the PDFs
 * written to external storage with pdfText. The playback tests also drive a GoogleMap, pausing
 * AsyncTask work and animation frames to step through the run. refuse on the server makes one path
 * fail, so the screens' error handling can be checked.
 */
package com.example.spotit;

import static com.example.spotit.DashboardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.ApiSpotit;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.Models.Devices;
import com.example.spotit.Models.TollModel;
import com.example.spotit.standin.StandInServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The trip reports TimeFilter opens, each started with the extras TimeFilter gives it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TripReportsTest {
    // 1 December 2026 holds the sample's trip of TN01AB1234; 20 November holds nothing.
    private static final String[] DAY = {"2026-12-01T00:00:00Z", "2026-12-01T23:59:00Z"};
    private static final String[] EMPTY = {"2026-11-20T00:00:00Z", "2026-11-20T23:59:00Z"};
    private MainApplication app;
    /**
     * Kept so a test can make one server path fail with refuse.
     */
    private StandInServer standIn;

    @Before
    public void setUp() throws Exception {
        standIn = TestServer.start();
        // The clients must point at the server before the two synchronous fetches below.
        TestServer.useAsTracker(standIn);
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // what Dashboard loads before the drawer opens TimeFilter: the fleet and the toll plazas
        app.devices = (ArrayList<Devices>) ApiClient.getRetrofit().create(WebServices.class).getDevices().execute().body();
        // The tolls come through ApiSpotit's client rather than ApiClient's; both lists are
        // fetched synchronously with execute().
        app.tollDetails = (ArrayList<TollModel>) ApiSpotit.getRetrofit().create(WebServices.class).getAllTollList("All").execute().body();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void playbackShowsTheSummaryItsListsAndPlaysTheRunOnTheMap() throws Exception {
        PlaybackRpt rpt = Robolectric.buildActivity(PlaybackRpt.class, extras(PlaybackRpt.class, "Playback", 1, DAY)).setup().get();
        TextView ignition = rpt.findViewById(R.id.txt_ignition_on_off);
        // The ignition count is filled with the rest of the summary, so its text turning non-empty
        // marks the answer as shown.
        TestServer.idleUntil(() -> ignition.getText().length() > 0);
        assertEquals("182 Km", text(rpt, R.id.txt_totalkm));
        assertEquals("40 Ltr", text(rpt, R.id.txt_total_fuel_refill));
        assertEquals("2", ignition.getText().toString());

        rpt.findViewById(R.id.no_of_stop).performClick();
        // Each count opens a dialog with its list, and the first shown text of each row is
        // compared.
        assertEquals(Arrays.asList("Fuel station, Erode", "Five Roads, Salem"), firstTexts(dialogList(R.id.lv_stoplist)));
        rpt.findViewById(R.id.no_of_fuel_refill).performClick();
        assertTrue(rows(dialogList(R.id.lv_refill_list)).get(0).contains("40.00"));
        rpt.findViewById(R.id.ignition_on_off).performClick();
        assertEquals(Arrays.asList("ignitionOn", "ignitionOff"), firstTexts(dialogList(R.id.lv_toll_list)));
        rpt.findViewById(R.id.no_of_toll).performClick();
        // The toll dialog fills only after its own fetch, so the test waits for a latest dialog
        // titled Crossed Toll List before reading it.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_title) != null
                && "Crossed Toll List".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_title)).getText()));
        assertEquals(Arrays.asList("Vijayamangalam", "Omalur"), firstTexts(dialogList(R.id.lv_toll_list)));

        rpt.findViewById(R.id.btn_playback).performClick();
        // Play starts PlaybackMap; the intent is kept to build that screen below.
        Intent play = shadowOf(rpt).getNextStartedActivity();
        assertEquals(PlaybackMap.class.getName(), play.getComponent().getClassName());
        // a summary answered with a server error leaves the summary blank
        standIn.refuse("/api/reports/fuelall");
        PlaybackRpt failed = Robolectric.buildActivity(PlaybackRpt.class, extras(PlaybackRpt.class, "Playback", 1, DAY)).setup().get();
        // The latest dialog right after setup is the one shown while loading; once it closes, the
        // failed request has been handled and the total must still be empty.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestServer.idleUntil(() -> !progress.isShowing());
        assertEquals("", text(failed, R.id.txt_totalkm));

        // the map's background work (the vehicle marker) waits until the taps below are done
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask work now queues in this executor and runs only at runAll, so the taps below
        // happen before the marker exists.
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<PlaybackMap> mapScreen = Robolectric.buildActivity(PlaybackMap.class, play).setup();
        PlaybackMap map = mapScreen.get();
        GoogleMap googleMap = map(map);
        // taps before the vehicle marker exists play nothing and move nothing
        map.findViewById(R.id.btn_play).performClick();
        map.findViewById(R.id.btn_forward).performClick();
        View early = map.findViewById(R.id.chart);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state: an up event
        // two thirds across the chart at y 1, the same tap used later once data exists.
        early.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, early.getWidth() * 2 / 3f, 1, 0));
        assertEquals(0, googleMap.getMarkers().size());
        // Running the queued work creates the marker, and the looper is then run until the marker
        // is on the map.
        background.runAll();
        TestServer.idleUntil(() -> googleMap.getMarkers().size() > 0);
        // three legs, start and end dots, the vehicle and the two tolls crossed
        assertEquals(3, googleMap.getPolylines().size());
        assertEquals(5, googleMap.getMarkers().size());
        assertEquals("TN01AB1234", text(map, R.id.txt_licenseplate));
        assertEquals("Gandhipuram, Coimbatore", text(map, R.id.txt_address));
        // a tap on the speed chart shows the point under it
        View chart = map.findViewById(R.id.chart);
        // For a chart 300 wide, x is 200, two thirds along the speed chart.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, chart.getWidth() * 2 / 3f, 1, 0));
        assertEquals("Fuel station, Erode", text(map, R.id.txt_address));
        assertEquals("Stoppage Time : 30min ", text(map, R.id.txt_stoppage));
        // forward plays from the first leg (its frames run as the clock is advanced, not all at
        // once); when that leg ends, the panel shows the point the car is on
        ShadowChoreographer.setPaused(true);
        map.findViewById(R.id.btn_forward).performClick();
        // a second tap while the leg runs starts no second run over the same points
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.btn_forward).performClick();
        // Up to 300 simulated seconds, ending early once the address leaves the first stop.
        for (int second = 0; second < 300 && text(map, R.id.txt_address).equals("Fuel station, Erode"); second++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Avinashi Road, Tiruppur", text(map, R.id.txt_address));
        // when the last leg ends, the panel shows the last point
        for (int second = 0; second < 600 && !text(map, R.id.txt_address).equals("Five Roads, Salem"); second++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Five Roads, Salem", text(map, R.id.txt_address));
        // One tap switches the map type to hybrid.
        map.findViewById(R.id.btn_map_type).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, googleMap.getMapType());
        // closing the screen in the middle of a leg stops the car where it is
        map.findViewById(R.id.btn_forward).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The screen is destroyed mid-leg; the camera latitude is read, then 60 s of clock are
        // advanced.
        mapScreen.pause().stop().destroy();
        double latitude = googleMap.getCameraPosition().target.latitude;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Delta 0 demands the exact same latitude, so any later frame that moved the camera would
        // fail it.
        assertEquals(latitude, googleMap.getCameraPosition().target.latitude, 0);
    }

    @Test
    public void routePlaybackDrawsTheRouteLegByLegAtTheChosenSpeed() {
        PlaybackRoute route = Robolectric.buildActivity(PlaybackRoute.class, extras(PlaybackRoute.class, "Route Playback", 1, DAY)).setup().get();
        GoogleMap googleMap = map(route);
        // Markers appear once the route answer has been drawn.
        TestServer.idleUntil(() -> googleMap.getMarkers().size() > 0);
        assertEquals("TN01AB1234", text(route, R.id.txt_licenseplate));
        // the first stop runs from the range's start to its fix at 06:00
        assertEquals("Stoppage Time : 6hr ", text(route, R.id.txt_stoppage));
        ((Spinner) route.findViewById(R.id.sp_speed)).setSelection(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        // the stops between moves are reduced to one point each (06:00, 08:30, 12:00); at 5x the
        // first leg is drawn 500 ms after Play and the second 50 ms later
        route.findViewById(R.id.btn_play).performClick();
        // 520 ms covers the 500 ms first step with 20 ms to spare; 50 ms more, 570 ms in all,
        // draws the second leg.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(520));
        assertEquals(1, googleMap.getPolylines().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(2, googleMap.getPolylines().size());
        assertEquals("Five Roads, Salem", text(route, R.id.txt_address));

        // a vehicle the server does not know: the screen says so instead of waiting on
        PlaybackRoute unknown = Robolectric.buildActivity(PlaybackRoute.class, extras(PlaybackRoute.class, "Route Playback", 99, DAY)).setup().get();
        TestServer.idleUntil(() -> shows(unknown.getWindow().getDecorView(), "No Route Found"));
        // The progress dialog has closed, so the screen is not left waiting.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void travelledPathListsTheTripsAndOpensTheirPlayback() {
        RouteReport report = Robolectric.buildActivity(RouteReport.class, extras(RouteReport.class, "Travelled Path Report", 1, DAY)).setup().get();
        ListView list = report.findViewById(R.id.lv_report);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        List<String> rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Avinashi Road, Tiruppur") && rows.get(0).contains("Fuel station, Erode"));

        // The shadow's performItemClick goes through the list's click listener for the row at
        // position 0.
        shadowOf(list).performItemClick(0);
        Intent playback = shadowOf(report).getNextStartedActivity();
        assertEquals(PlaybackRoute.class.getName(), playback.getComponent().getClassName());
        // The started playback covers only the trip's times, 08:30 to 09:00 UTC, not the whole
        // day.
        assertEquals("2026-12-01T08:30:00Z", playback.getStringExtra("fromDate"));
        assertEquals("2026-12-01T09:00:00Z", playback.getStringExtra("toDate"));

        assertNoData(RouteReport.class, "Travelled Path Report", 1);
    }

    @Test
    public void tripSummariesListTheDaysAndExportThemToPdf() throws Exception {
        SummaryReport report = Robolectric.buildActivity(SummaryReport.class, extras(SummaryReport.class, "Trip Summary", 1, DAY)).setup().get();
        ListView list = report.findViewById(R.id.lv_report);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        // One row per day, its shown texts joined by " | "; the "6hr " text carries a trailing
        // space, hence the double space before the separator.
        assertEquals(Arrays.asList("01-12-2026 | 120 | 302 | 46 | 6hr  | 182"), rows(list));

        report.findViewById(R.id.btn_pdf).performClick();
        // pdfText reads back every page of the export, saved under a name that carries the vehicle
        // name.
        String pdf = pdfText(new File(Environment.getExternalStorageDirectory(), "TripSummary_TN01AB1234.pdf"));
        assertTrue(pdf, pdf.contains("Trip Summary Report") && pdf.contains("01-12-2026 120 302 46"));
        // The export's dialog offers share, which starts an intent carrying a content URI for the
        // same file.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(report).getNextStartedActivity();
        assertEquals("application/pdf", share.getType());
        // The file in FileProvider form: authority, path name, then file name.
        assertEquals("content://com.example.spotit.provider/external_files/TripSummary_TN01AB1234.pdf",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        SummaryReport daywise = Robolectric.buildActivity(SummaryReport.class, extras(SummaryReport.class, "Daywise Trip Summary", 1, DAY)).setup().get();
        TestServer.idleUntil(() -> ((ListView) daywise.findViewById(R.id.lv_report)).getAdapter() != null);
        // The same class shows the type it was started with as its title.
        assertEquals("Daywise Trip Summary", text(daywise, R.id.txt_title));
        assertNoData(SummaryReport.class, "Trip Summary", 1);

        // after a server error the PDF button writes no report
        new File(Environment.getExternalStorageDirectory(), "TripSummary_TN01AB1234.pdf").delete();
        standIn.refuse("/api/reports/tripsummary");
        SummaryReport failed = Robolectric.buildActivity(SummaryReport.class, extras(SummaryReport.class, "Trip Summary", 1, DAY)).setup().get();
        // "No Data Found" is searched for across the whole window, not in the list.
        TestServer.idleUntil(() -> shows(failed.getWindow().getDecorView(), "No Data Found"));
        failed.findViewById(R.id.btn_pdf).performClick();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "TripSummary_TN01AB1234.pdf").exists());
    }

    @Test
    public void consolidatedSummaryGroupsTheDaysPerVehicleAndExportsSixColumns() throws Exception {
        // deviceId 0 asks for all vehicles and extras gives it an empty name; the PDF below is
        // named with "_All".
        ConsolidatedReport report = Robolectric.buildActivity(ConsolidatedReport.class,
                extras(ConsolidatedReport.class, "Consolidated Trip Summary", 0, DAY)).setup().get();
        ListView list = report.findViewById(R.id.lv_report);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        List<String> rows = rows(list);
        // a total row for each of the five vehicles, and the one day that holds a trip
        assertEquals(6, rows.size());
        assertEquals("TN01AB1234 | TOTAL KM : 182", rows.get(0));
        assertEquals("01-12-2026 | 6hr  | 30min  | 4hr  | 3 | 182", rows.get(1));

        report.findViewById(R.id.btn_pdf).performClick();
        String pdf = pdfText(new File(Environment.getExternalStorageDirectory(), "ConsolidatedSummaryReport_All.pdf"));
        // each row keeps its six cells on one line
        assertTrue(pdf, pdf.contains("DATE RUNNING HOUR IDLE HOUR STOPPED HOUR OVERSPEED KM DAY KM\n"));
        assertTrue(pdf, pdf.contains("\n01-12-2026 6hr 30min 4hr 3 182\n"));

        assertNoData(ConsolidatedReport.class, "Consolidated Trip Summary", 1);
    }

    @Test
    public void crossedTollsListThePlazasOfTheRange() {
        TollPassedReport report = Robolectric.buildActivity(TollPassedReport.class, extras(TollPassedReport.class, "Crossed Toll Report", 1, DAY)).setup().get();
        ListView list = report.findViewById(R.id.lv_report);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Vijayamangalam", "Omalur"), firstTexts(list));
        // a range with no crossing shows an empty list (this screen has no "No Data Found")
        TollPassedReport none = Robolectric.buildActivity(TollPassedReport.class, extras(TollPassedReport.class, "Crossed Toll Report", 1, EMPTY)).setup().get();
        TestServer.idleUntil(() -> ((ListView) none.findViewById(R.id.lv_report)).getAdapter() != null);
        assertEquals(0, ((ListView) none.findViewById(R.id.lv_report)).getAdapter().getCount());
    }

    /** The extras TimeFilter puts for a vehicle (0: all) and a range. */
    static Intent extras(Class<?> report, String type, int deviceId, String[] range) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), report);
        // Only vehicle 1 gets a name; any other id, 0 included, gets an empty string.
        intent.putExtra("deviceName", deviceId == 1 ? "TN01AB1234" : "");
        intent.putExtra("deviceType", "truck");
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("fromDate", range[0]);
        intent.putExtra("toDate", range[1]);
        intent.putExtra("type", type);
        // The local extras take the first ten characters, the date in yyyy-MM-dd order, plus fixed
        // times, so DAY gives "2026-12-01 12:00 AM" and "2026-12-01 11:59 PM" whatever the UTC
        // times are.
        intent.putExtra("fromDateLocal", range[0].substring(0, 10) + " 12:00 AM");
        intent.putExtra("toDateLocal", range[1].substring(0, 10) + " 11:59 PM");
        return intent;
    }

    private static void assertNoData(Class<? extends Activity> report, String type, int deviceId) {
        // Opens the report over EMPTY, waits up to 10 s for "No Data Found", then requires the
        // list to have no adapter at all.
        Activity activity = Robolectric.buildActivity(report, extras(report, type, deviceId, EMPTY)).setup().get();
        TestServer.idleUntil(() -> shows(activity.getWindow().getDecorView(), "No Data Found"));
        assertEquals(null, ((ListView) activity.findViewById(R.id.lv_report)).getAdapter());
    }

    private static boolean shows(View view, String text) {
        // Depth-first search from the given view; contentEquals compares with the CharSequence
        // text directly, and only an exact match counts.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static GoogleMap map(Activity activity) {
        // A one-element array lets the lambda store the map. getMapAsync's callback runs on the
        // main looper, hence the idle, and null comes back if it has not run.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static ListView dialogList(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is still showing.
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    /** Each row's shown texts, joined by " | ". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // getView with no recycled row inflates a fresh view for each position, so every row is
        // built, not only those laid out on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static List<String> firstTexts(ListView list) {
        List<String> firsts = new ArrayList<>();
        for (String row : rows(list)) {
            // The separator is escaped because split takes a regex; element 0 is the row's first
            // shown text.
            firsts.add(row.split(" \\| ")[0]);
        }
        return firsts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is GONE or INVISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Pre-order: a view's own text comes before its children's texts, and empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static String pdfText(File file) throws Exception {
        PdfReader reader = new PdfReader(file.getPath());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1, and each page's text is followed by a newline.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        return text.toString();
    }
}
