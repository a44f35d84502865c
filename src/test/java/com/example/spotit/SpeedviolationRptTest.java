/*
 * Robolectric test of SpeedviolationRpt against the test server logged in as tracker; open builds
 * the screen from reportIntent for one vehicle and one UTC day. The first test checks a violation
 * row, then opens another vehicle's day and taps its first violation to check the dialog listing
 * that violation's positions. The second test checks that a day with no violations shows a
 * snackbar instead of a list.
 */
package com.example.spotit;

import static com.example.spotit.DashboardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SpeedviolationRptTest {
    @Before
    public void setUp() {
        TestServer.useAsTracker(TestServer.start());
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private static SpeedviolationRpt open(int deviceId, String name, String day) {
        // The range spans the whole UTC day, e.g. "2026-12-01" becomes 2026-12-01T00:00:00Z to
        // 2026-12-01T23:59:59Z.
        return Robolectric.buildActivity(SpeedviolationRpt.class, TemperatureRptTest.reportIntent(SpeedviolationRpt.class,
                "Speed Violation Report", deviceId, name, day + "T00:00:00Z", day + "T23:59:59Z")).setup().visible().get();
    }

    @Test
    public void violationsAndARowsPositions() {
        SpeedviolationRpt screen = open(1, "TN01AB1234", "2026-12-01");
        ListView list = screen.findViewById(R.id.lv_report);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Avinashi Road, Tiruppur", text(row, R.id.txt_start_address));
        // The details text is the failure message, so a mismatch shows what the row actually held.
        assertTrue(text(row, R.id.txt_details), text(row, R.id.txt_details).contains("Max.Sp(km): 72"));

        screen = open(5, "TN05JK7890", "2026-12-02");
        ListView violations = screen.findViewById(R.id.lv_report);
        TestServer.idleUntil(() -> violations.getAdapter() != null);
        // A click on position 0 with no row view still reaches the list's item-click listener,
        // which opens the dialog checked below.
        violations.performItemClick(null, 0, 0);
        // The wait also requires btn_close in the latest dialog, so it ends only once that
        // dialog's content is in place, not merely once some dialog exists.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_close) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView positions = dialog.findViewById(R.id.lv_report);
        assertEquals(1, positions.getAdapter().getCount());
        row = positions.getAdapter().getView(0, null, positions);
        assertEquals("NH 48, Kanchipuram", text(row, R.id.txt_address));
        assertEquals("Speed : 68 Kmph", text(row, R.id.txt_speed));
    }

    @Test
    public void rangeWithoutViolations() {
        SpeedviolationRpt screen = open(1, "TN01AB1234", "2026-11-30");
        // The snackbar's text view uses the Material library's id and appears only after the empty
        // answer; it is read from the decor view.
        TestServer.idleUntil(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Record Not Found...", text(screen.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
    }
}
