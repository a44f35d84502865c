/*
 * Robolectric tests that open each fuel and PTO report screen with the intent extras built by
 * open(), against the server that setUp starts before every test and tearDown stops. Each test
 * waits until the screen's list has an adapter, then checks the row count, the text on screen, and
 * the first page of the PDF written by pressing the PDF button. The REPORTS table drives the main
 * loop, and the helpers rows, text and pdfText are shared by all tests. The refusal test uses the
 * server field to make one endpoint answer with an error before opening its screen.
 */
package com.example.spotit.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.spotit.FuelRefillRpt;
import com.example.spotit.MainApplication;
import com.example.spotit.Models.Devices;
import com.example.spotit.R;
import com.example.spotit.TestServer;
import com.example.spotit.standin.StandInServer;
import com.github.mikephil.charting.charts.LineChart;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

/**
 * The fuel and PTO reports as TimeFilter opens them, against the stand-in's sample data
 * (vehicle 1, TN01AB1234, on 1-2 Dec 2026).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FuelPtoReportsTest {

    /** Screen, its rows for the vehicle and range, a text among them, a text in its PDF (none: no PDF). */
    private static final Object[][] REPORTS = {
            {FuelRefillRpt.class, 2, "Total Refill (in LTR) : 40.00", "Fuel station, Erode"},
            {FuelRefillReport.class, 1, "Fuel station, Erode", "Fuel station, Erode"},
            {FuelRefillSummary.class, 2, "10.130", "10.13"},
            {FuelDrainReport.class, 1, "Five Roads, Salem", "Five Roads, Salem"},
            {FuelReport.class, 3, "Gandhipuram, Coimbatore", "Five Roads, Salem"},
            {IgnitionReportActivity.class, 2, "Fuel station, Erode", null},
            {PtoHourActivity.class, 2, "1hr 45min", "1hr 15min"},
            {PtoIgnitionHoursActivity.class, 1, "20min", null},
            {PtoSummaryActivity.class, 2, "1hr 20min", "1hr 15min"},
    };

    /**
     * Kept so that a test can call refuse on it; setUp assigns it before every test.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        TestServer.useAsTracker(server);
    }

    @After
    public void tearDown() {
        // Runs after every test, also after a failed assertion, so the next test starts without
        // this server.
        TestServer.stop();
    }

    @Test
    public void eachReportListsTheRangeRowsExportsThemAndSaysWhenThereAreNone() throws Exception {
        // Each REPORTS row is checked twice: once over the sample range, and once over a range in
        // 2020 that must show "No Data Found".
        for (Object[] report : REPORTS) {
            Class<? extends Activity> screen = (Class<? extends Activity>) report[0];
            Activity activity = open(screen, 1, "2026-12-01T00:00:00Z", "2026-12-02T23:59:59Z");
            // rows gives -1 until an adapter is set, so this waits for an adapter, not for a given
            // count.
            TestServer.idleUntil(() -> rows(activity) >= 0);
            // report[1] is a boxed Integer and rows is boxed too, so equals compares values; for
            // FuelRefillRpt, 2 is expected.
            assertEquals(screen.getSimpleName(), report[1], rows(activity));
            // text joins every visible text with no separator, so a wanted text can match across
            // two adjacent views.
            assertTrue(screen.getSimpleName(), text(activity.getWindow().getDecorView()).contains((String) report[2]));
            // A null fourth column, as for IgnitionReportActivity, skips the PDF check for that
            // screen.
            if (report[3] != null) {
                assertTrue(screen.getSimpleName(), pdfText(activity).contains((String) report[3]));
            }

            Activity empty = open(screen, 1, "2020-01-01T00:00:00Z", "2020-01-02T00:00:00Z");
            TestServer.idleUntil(() -> text(empty.getWindow().getDecorView()).contains("No Data Found"));
        }
    }

    /** The server answers the report with an error: the screen says so as no data, and PDF still writes the empty report. */
    @Test
    public void pdfAfterAnErrorAnswerHoldsNoRows() throws Exception {
        // Each row holds the screen, the path the server is made to refuse, and a sample text that
        // must then be missing from the PDF.
        Object[][] refused = {
                {FuelRefillReport.class, "/api/fueldata/fuelrefills", "Fuel station, Erode"},
                {FuelRefillSummary.class, "/api/fueldata/fuelrefillsummary", "10.13"},
                {FuelDrainReport.class, "/api/fueldata/fueldrains", "Five Roads, Salem"},
                {FuelReport.class, "/api/reports/fueldata", "Five Roads, Salem"},
                {PtoHourActivity.class, "/api/reports/ptohours", "1hr 15min"},
                {PtoSummaryActivity.class, "/api/reports/ignitionptosummary", "1hr 15min"},
        };
        for (Object[] report : refused) {
            // Refused before the screen opens, so its first request already gets the error answer.
            server.refuse((String) report[1]);
            Activity activity = open((Class<? extends Activity>) report[0], 1, "2026-12-01T00:00:00Z", "2026-12-02T23:59:59Z");
            TestServer.idleUntil(() -> text(activity.getWindow().getDecorView()).contains("No Data Found"));
            String pdf = pdfText(activity);
            // The dates come from fromDateLocal and toDateLocal, which open cuts to their first
            // ten characters, e.g. "2026-12-01T00:00:00Z" gives "2026-12-01".
            assertTrue(pdf, pdf.contains("Report From : 2026-12-01 To : 2026-12-02"));
            assertFalse(pdf, pdf.contains((String) report[2]));
        }
    }

    @Test
    public void fuelRefillEventForAllVehiclesGroupsEachVehicleUnderItsTotal() {
        // Three devices with ids 1 to 3 are set before the screen opens, since deviceId 0 asks for
        // every vehicle.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.devices = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            app.devices.add(new Devices());
            app.devices.get(id - 1).setId(id);
        }
        Activity activity = open(FuelRefillRpt.class, 0, "2026-12-01T00:00:00Z", "2026-12-02T23:59:59Z");
        TestServer.idleUntil(() -> rows(activity) >= 0);

        assertEquals(4, rows(activity));
        // With deviceId 0, the device label must read the "all" string, not the deviceName extra.
        assertEquals(activity.getString(R.string.all), ((TextView) activity.findViewById(R.id.txt_device)).getText().toString());
        String shown = text(activity.getWindow().getDecorView());
        // Plate and total appear joined with no space because text concatenates adjacent views in
        // order.
        assertTrue(shown, shown.contains("TN01AB1234Total Refill (in LTR) : 40.00")
                && shown.contains("TN02CD5678Total Refill (in LTR) : 25.00"));
    }

    @Test
    public void fuelGraphMarkerShowsTheTappedReading() {
        Activity activity = open(FuelReport.class, 1, "2026-12-01T00:00:00Z", "2026-12-02T23:59:59Z");
        TestServer.idleUntil(() -> rows(activity) >= 0);
        LineChart chart = activity.findViewById(R.id.lineChart);
        assertEquals(3, chart.getData().getDataSets().size());

        // Only an ACTION_UP is sent, with no ACTION_DOWN; the Chart class on this path treats that
        // alone as a tap.
        long now = SystemClock.uptimeMillis();
        // x is half the width, so the tap maps to xMin + 0.5 × (xMax − xMin), the middle of the
        // data's x range; y is not read there.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, chart.getWidth() / 2f, 10, 0));
        // The marker is a view filled on selection; if none was set, text(null) gives "" and the
        // check below fails.
        String marker = text(chart.getMarker());
        // endsWith leaves any leading text of the marker unchecked.
        assertTrue(marker, marker.endsWith("FuelLevel: 85.00 LtrSpeed: 0 KmOdometer: 205 KmsIgnition: false"));
    }

    /** Starts the screen with the extras TimeFilter gives it. */
    private static Activity open(Class<? extends Activity> screen, int deviceId, String from, String to) {
        // deviceName is always TN01AB1234 whatever deviceId is; pdfText finds the written file by
        // that name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("deviceName", "TN01AB1234").putExtra("deviceType", "truck")
                .putExtra("deviceId", deviceId).putExtra("fromDate", from).putExtra("toDate", to)
                .putExtra("fromDateLocal", from.substring(0, 10)).putExtra("toDateLocal", to.substring(0, 10));
        // setup() runs the screen up to resumed, and visible() attaches its window so views get a
        // size; the chart test needs a non-zero width.
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** The rows in the screen's list, or -1 while it has none set. */
    private static int rows(Activity activity) {
        // The list is a RecyclerView on some screens and a ListView on others; any other view type
        // fails the cast below.
        View list = activity.findViewById(R.id.lv_report);
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
            return adapter == null ? -1 : adapter.getItemCount();
        }
        return ((ListView) list).getAdapter() == null ? -1 : ((ListView) list).getAdapter().getCount();
    }

    /** Every text shown in the view, joined. */
    private static String text(View view) {
        // An invisible or gone view adds nothing; a gone ViewGroup hides all its children, and so
        // do its ancestors, through the recursion.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Presses PDF and reads back the file the report wrote. */
    private static String pdfText(Activity activity) throws Exception {
        // Every file here is deleted first, so the single match after the click must come from
        // this click.
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        for (File old : root.listFiles()) {
            old.delete();
        }
        // The files are listed right after the click with no idling, so the screen must write the
        // PDF during the click.
        activity.findViewById(R.id.btn_pdf).performClick();
        File[] written = root.listFiles((dir, name) -> name.endsWith("_TN01AB1234.pdf"));
        // Exactly one PDF must match; none or a second one fails here.
        assertEquals(1, written.length);
        PdfReader reader = new PdfReader(written[0].getPath());
        // Only page 1 is read, so text on later pages is never checked.
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        return text;
    }
}
