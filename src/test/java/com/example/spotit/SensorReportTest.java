/*
 * Robolectric test of the SensorReport screen against the local test server, which setUp logs in
 * as tracker and tearDown shuts down. It opens one vehicle's report for a single UTC day and waits
 * until the server's answer fills the list. It then checks the one row's address and two
 * temperature readings, taps the graph button, and checks that the newest dialog's chart holds two
 * data sets.
 */
package com.example.spotit;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SensorReportTest {
    @Before
    public void setUp() {
        TestServer.useAsTracker(TestServer.start());
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void positionsWithTheirTemperaturesAndGraph() {
        SensorReport screen = Robolectric.buildActivity(SensorReport.class, TemperatureRptTest.reportIntent(SensorReport.class,
                "Temperature Report", 2, "TN02CD5678", "2026-12-02T00:00:00Z", "2026-12-02T23:59:59Z")).setup().visible().get();
        ListView list = screen.findViewById(R.id.lv_report);
        // The adapter is set only once the answer arrives, so idleUntil keeps running the main
        // looper until the adapter is non-null or 10 s pass.
        TestServer.idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Depot, Chennai", ((TextView) row.findViewById(R.id.txt_address)).getText().toString());
        assertEquals("4.50\u2103", ((TextView) row.findViewById(R.id.txt_temp1)).getText().toString());
        assertEquals("5.00\u2103", ((TextView) row.findViewById(R.id.txt_temp2)).getText().toString());

        screen.findViewById(R.id.btn_graph_view).performClick();
        // The graph opens in a dialog, so the chart is looked up in ShadowDialog's most recent
        // dialog rather than in the activity.
        LineChart chart = ShadowDialog.getLatestDialog().findViewById(R.id.chart_sensor);
        assertEquals(2, chart.getData().getDataSets().size());
    }
}
