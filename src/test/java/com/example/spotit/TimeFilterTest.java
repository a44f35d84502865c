/*
 * Robolectric tests of TimeFilter, with the test server as tracker and the application's device
 * list loaded from it in setUp. open starts the screen for a "Type" extra, pickVehicle types into
 * the search box and taps the single suggestion, and pick sets a date or time through the picker
 * dialog its field opens. The tests check the intent Get starts: its target class, vehicle and UTC
 * range. They also check the class each type opens, and the toasts and extras that depend on the
 * type.
 */
package com.example.spotit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.Models.Devices;
import com.example.spotit.reports.FuelDrainReport;
import com.example.spotit.reports.FuelRefillReport;
import com.example.spotit.reports.FuelRefillSummary;
import com.example.spotit.reports.FuelReport;
import com.example.spotit.reports.IgnitionReportActivity;
import com.example.spotit.reports.PtoHourActivity;
import com.example.spotit.reports.PtoIgnitionHoursActivity;
import com.example.spotit.reports.PtoSummaryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

/** TimeFilter: a vehicle and a range, then the report that the "Type" extra names. */
@RunWith(RobolectricTestRunner.class)
public class TimeFilterTest {
    /**
     * Pattern of the UTC range extras, with a literal Z; it formats without converting, so utc()
     * shifts the instant to UTC before using it.
     */
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");

    @Before
    public void setUp() throws Exception {
        TestServer.useAsTracker(TestServer.start());
        // the fleet Dashboard holds when its drawer opens TimeFilter
        ((MainApplication) RuntimeEnvironment.getApplication()).devices =
                (ArrayList<Devices>) ApiClient.getRetrofit().create(WebServices.class).getDevices().execute().body();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void getOpensTheTripSummaryOfTheChosenVehicleAndCustomRange() {
        TimeFilter filter = open("Trip Summary");
        // The default range is today, with the date fields disabled until Custom is chosen.
        assertTrue(((RadioButton) filter.findViewById(R.id.rb_today)).isChecked());
        assertFalse(filter.findViewById(R.id.txt_from_date).isEnabled());
        pickVehicle(filter, "tn01");
        filter.findViewById(R.id.rb_custom).performClick();
        // updateDate takes a zero-based month, so 2026, 11, 1 is 1 December 2026, as the
        // assertions below expect.
        pick(filter, R.id.txt_from_date, 2026, 11, 1);
        pick(filter, R.id.txt_from_time, 0, 0);
        pick(filter, R.id.txt_to_date, 2026, 11, 1);
        pick(filter, R.id.txt_to_time, 23, 59);
        filter.findViewById(R.id.btn_get).performClick();

        Intent report = shadowOf(filter).getNextStartedActivity();
        assertEquals(SummaryReport.class.getName(), report.getComponent().getClassName());
        assertEquals(1, report.getIntExtra("deviceId", 0));
        assertEquals("TN01AB1234", report.getStringExtra("deviceName"));
        // The picked values are local wall-clock times and the extras hold them in UTC, so in a
        // +05:30 zone 2026-12-01 00:00 becomes "2026-11-30T18:30:00Z".
        assertEquals(utc(LocalDateTime.of(2026, 12, 1, 0, 0)), report.getStringExtra("fromDate"));
        assertEquals(utc(LocalDateTime.of(2026, 12, 1, 23, 59)), report.getStringExtra("toDate"));
        // The local extras keep the wall-clock value, in 12-hour form.
        assertEquals("01-12-2026 11:59 PM", report.getStringExtra("toDateLocal"));
        // The same intent is started for real, to show the report accepts it and loads one row.
        SummaryReport summary = Robolectric.buildActivity(SummaryReport.class, report).setup().get();
        ListView list = summary.findViewById(R.id.lv_report);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void eachTypeOpensItsReport() {
        // Pairs of "Type" extra and the activity it must open. Trip Summary and Daywise Trip
        // Summary both go to SummaryReport, so only the check on the passed-on type extra below
        // tells them apart.
        Object[][] types = {
                {"Playback", PlaybackRpt.class}, {"Travelled Path Report", RouteReport.class},
                {"Trip Summary", SummaryReport.class}, {"Daywise Trip Summary", SummaryReport.class},
                {"Consolidated Trip Summary", ConsolidatedReport.class}, {"Notifications", NotificationPage.class},
                {"Temperature Report", TemperatureRpt.class}, {"Crossed Toll Report", TollPassedReport.class},
                {"Speed Violation Report", SpeedviolationRpt.class}, {"Route Playback", PlaybackRoute.class},
                {"PTO Hours Report", PtoHourActivity.class}, {"PTO Hours Summary", PtoSummaryActivity.class},
                {"PTO Ignition Hours", PtoIgnitionHoursActivity.class}, {"Ignition Report", IgnitionReportActivity.class},
                {"Fuel Refill Report", FuelRefillReport.class}, {"Fuel Refill Summary", FuelRefillSummary.class},
                {"Fuel Refill Event", FuelRefillRpt.class}, {"Fuel Drain Report", FuelDrainReport.class},
                {"Fuel Graph", FuelReport.class}};
        for (Object[] type : types) {
            // Each type gets a fresh screen left at the default today range, so only the vehicle
            // is picked.
            TimeFilter filter = open((String) type[0]);
            pickVehicle(filter, "TN01");
            filter.findViewById(R.id.btn_get).performClick();
            Intent report = shadowOf(filter).getNextStartedActivity();
            // The type is the failure message, so a mismatch names the entry.
            assertEquals((String) type[0], ((Class<?>) type[1]).getName(), report.getComponent().getClassName());
            // The extra comes in under "Type" and goes out under "type".
            assertEquals(type[0], report.getStringExtra("type"));
        }
    }

    @Test
    public void buttonsAndRulesFollowTheType() {
        TimeFilter playback = open("Playback");
        assertEquals("Play", ((Button) playback.findViewById(R.id.btn_get)).getText().toString());
        // No vehicle is picked yet, so Get only toasts.
        playback.findViewById(R.id.btn_get).performClick();
        assertEquals("Select Vehicle", ShadowToast.getTextOfLatestToast());
        pickVehicle(playback, "TN01");
        playback.findViewById(R.id.rb_custom).performClick();
        // Month 10 is November; for this range the asserted toast is the two-day limit.
        pick(playback, R.id.txt_from_date, 2026, 10, 28);
        playback.findViewById(R.id.btn_get).performClick();
        assertEquals("Maximum Playback Datetime Limit is 2 days.", ShadowToast.getTextOfLatestToast());
        // A to date of 27 November falls before the 28 November from date, which the range check
        // rejects.
        pick(playback, R.id.txt_to_date, 2026, 10, 27);
        playback.findViewById(R.id.btn_get).performClick();
        assertEquals("Invalid DateTime Range.", ShadowToast.getTextOfLatestToast());
        // None of the rejected taps started an activity.
        assertNull(shadowOf(playback).getNextStartedActivity());

        // the consolidated summary: a custom range only, and All asks for every vehicle from a day earlier
        TimeFilter consolidated = open("Consolidated Trip Summary");
        // For this type the range fields are enabled from the start, and the Today option is
        // hidden.
        assertTrue(consolidated.findViewById(R.id.txt_from_date).isEnabled());
        assertEquals(View.GONE, consolidated.findViewById(R.id.rb_today).getVisibility());
        consolidated.findViewById(R.id.btn_all).performClick();
        Intent all = shadowOf(consolidated).getNextStartedActivity();
        // All sends deviceId 0 instead of a picked vehicle.
        assertEquals(0, all.getIntExtra("deviceId", -1));
        LocalDateTime yesterday = LocalDateTime.now().toLocalDate().minusDays(1).atStartOfDay();
        // replaceFirst sets the seconds to 00 so the comparison ignores them, e.g. "...T18:30:42Z"
        // becomes "...T18:30:00Z". If today is 10 December, fromDateLocal reads 09-12 at 12:00 AM,
        // while fromDate is 8 December 00:00 local, shown in UTC.
        assertEquals(utc(yesterday.minusDays(1)), all.getStringExtra("fromDate").replaceFirst(":\\d\\dZ", ":00Z"));
        assertEquals(yesterday.format(DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a")), all.getStringExtra("fromDateLocal"));
    }

    private static TimeFilter open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeFilter.class).putExtra("Type", type);
        TimeFilter filter = Robolectric.buildActivity(TimeFilter.class, intent).setup().get();
        // The title must echo the type, which also shows the extra was read.
        assertEquals(type, ((TextView) filter.findViewById(R.id.txt_title)).getText().toString());
        return filter;
    }

    /** Types part of a name that one vehicle holds and taps that suggestion. */
    private static void pickVehicle(TimeFilter filter, String typed) {
        AutoCompleteTextView search = filter.findViewById(R.id.txt_device);
        search.setText(typed);
        // Filtering runs asynchronously, so the looper is run until the adapter holds exactly one
        // suggestion, the one that position 0 then picks.
        TestServer.idleUntil(() -> search.getAdapter().getCount() == 1);
        // the tap on the suggestion, as the drop-down list hands it on
        ListView suggestions = new ListView(filter);
        suggestions.setAdapter(search.getAdapter());
        // The listener gets the new ListView as parent, position 0 and id 0, with no row view.
        search.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
    }

    /**
     * Three values are a date (year, zero-based month, day) and two are a time (hour, minute); the
     * field's click must open its picker as the latest dialog.
     */
    private static void pick(TimeFilter filter, int field, int... value) {
        filter.findViewById(field).performClick();
        if (value.length == 3) {
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(value[0], value[1], value[2]);
        } else {
            ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(value[0], value[1]);
        }
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String utc(LocalDateTime local) {
        // Reads the local time in the JVM's default zone and formats the same instant in UTC, as
        // the range extras are written.
        return local.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).format(UTC);
    }
}
