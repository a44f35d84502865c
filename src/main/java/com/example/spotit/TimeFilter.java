/*
 * Collects a vehicle and a from/to date-time range for the report named by the "Type" extra, then
 * opens the matching report screen with that range. onCreate sets up the buttons for the report
 * type and seeds both Calendars through resetToToday. The Today and Custom radio buttons switch
 * between a fixed today window and editable date and time fields. Each picker listener writes into
 * fromDate or toDate according to dateType or timeType, which is set just before that dialog
 * opens. validateDateTime checks the choice, picks the target activity and passes the range both
 * as UTC strings and as local display strings.
 */
package com.example.spotit;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.example.spotit.Adapters.CustomDeviceFilterAdapter;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.Devices;
import com.example.spotit.reports.FuelDrainReport;
import com.example.spotit.reports.FuelRefillReport;
import com.example.spotit.reports.FuelRefillSummary;
import com.example.spotit.reports.FuelReport;
import com.example.spotit.reports.IgnitionReportActivity;
import com.example.spotit.reports.PtoHourActivity;
import com.example.spotit.reports.PtoIgnitionHoursActivity;
import com.example.spotit.reports.PtoSummaryActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.Period;
import org.joda.time.PeriodType;

public class TimeFilter extends AppCompatActivity implements View.OnClickListener {
    private DisplayDialog displayDialog;
    /**
     * The working range. resetToToday replaces both objects, the picker listeners change them in
     * place, and validateDateTime briefly shifts fromDate for the consolidated report.
     */
    private Calendar fromDate, toDate;
    private SimpleDateFormat dateFormat, timeFormat;
    /**
     * dateType and timeType record which end of the range the open picker edits. type holds the
     * report name from the intent, and deviceType is set when a vehicle is picked.
     */
    private String dateType = "From", timeType = "From", type = "", deviceType = "";

    TextView txt_title, txt_vehicle_no, txt_from_date, txt_from_time, txt_to_date, txt_to_time;
    AutoCompleteTextView txt_device;
    RadioButton rb_today, rb_custom;
    View rg_view;


    /**
     * A device_id of 0 means no vehicle is chosen yet, which blocks a "Single" request.
     * consol_from is a day offset added to fromDate in resetToToday: 0 normally, and -1 for the
     * consolidated report, so its range starts at 00:00 yesterday.
     */
    private int device_id = 0, consol_from = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        setContentView(R.layout.activity_time_filter);
        txt_title = findViewById(R.id.txt_title);
        txt_vehicle_no = findViewById(R.id.txt_vehicle_no);
        txt_from_date = findViewById(R.id.txt_from_date);
        txt_from_time = findViewById(R.id.txt_from_time);
        txt_to_date = findViewById(R.id.txt_to_date);
        txt_to_time = findViewById(R.id.txt_to_time);
        txt_device = findViewById(R.id.txt_device);
        rb_today = findViewById(R.id.rb_today);
        rb_custom = findViewById(R.id.rb_custom);
        rg_view = findViewById(R.id.rg_view);
        Button btnGet = findViewById(R.id.btn_get);
        Button btnAll = findViewById(R.id.btn_all);
        // The caller must supply "Type", because equals is called on it here and again in
        // validateDateTime.
        type = getIntent().getStringExtra("Type");
        txt_title.setText(type);

        // The consolidated report allows only a custom range. consol_from is set before
        // resetToToday runs at the end of onCreate, so the first range already starts yesterday.
        // resetDateTime("Custom") only enables the fields and does not touch the Calendars, which
        // do not exist yet.
        if (type.equals("Consolidated Trip Summary")) {
            btnGet.setText(R.string.single);
            btnAll.setVisibility(View.VISIBLE);
            rb_today.setVisibility(View.GONE);
            rg_view.setVisibility(View.GONE);
            rb_custom.setChecked(true);
            consol_from = -1;
            resetDateTime("Custom");
        } else if (type.equals("Playback")) {
            btnGet.setText(R.string.play);
            btnAll.setVisibility(View.GONE);
        } else if (type.equals("Notifications") || type.equals("Fuel Refill Event")) {
            btnGet.setText(R.string.single);
            btnAll.setVisibility(View.VISIBLE);
        } else {
            btnGet.setText(R.string.get);
            btnAll.setVisibility(View.GONE);
        }

        // Both formats must exist before resetToToday runs below, because it writes formatted text
        // into the fields.
        displayDialog = new DisplayDialog(this);
        dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());

        // Suggests devices from the application-wide list once one character is typed.
        CustomDeviceFilterAdapter adapter = new CustomDeviceFilterAdapter(((MainApplication) getApplication()).devices);
        txt_device.setAdapter(adapter);
        txt_device.setThreshold(1);
        // Picking a suggestion stores its id and category, shows its name in the vehicle label and
        // clears the search box for the next search.
        txt_device.setOnItemClickListener((adapterView, view, position, id) -> {
            Devices devices = (Devices) adapterView.getAdapter().getItem(position);
            device_id = devices.getId();
            deviceType = devices.getCategory();
            txt_vehicle_no.setText(devices.getName());
            txt_device.setText("");
            UtilClass.closeKeyboard(getApplicationContext(), txt_device);
        });

        resetToToday();
    }

    /**
     * Dispatches by view id. Back closes the screen, the two buttons request a single vehicle or
     * all vehicles, the radio buttons switch the range mode, and the four fields open pickers.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_get) {
            validateDateTime("Single");
        } else if (v.getId() == R.id.btn_all) {
            validateDateTime("All");
        } else if (v.getId() == R.id.rb_today) {
            resetDateTime("Today");
        } else if (v.getId() == R.id.rb_custom) {
            resetDateTime("Custom");
        } else if (v.getId() == R.id.txt_from_date) {
            dateType = "From";
            // The picker opens on the current from-date, and setMaxDate stops the user from
            // choosing a day after today.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
        } else if (v.getId() == R.id.txt_from_time) {
            timeType = "From";
            // The false argument gives a 12-hour clock, which matches the "hh:mm a" display.
            TimePickerDialog timePickerDialog = new TimePickerDialog(this, timeSetListener, fromDate.get(Calendar.HOUR_OF_DAY), fromDate.get(Calendar.MINUTE), false);
            timePickerDialog.show();
        } else if (v.getId() == R.id.txt_to_date) {
            dateType = "To";
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, toDate.get(Calendar.YEAR), toDate.get(Calendar.MONTH), toDate.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
        } else if (v.getId() == R.id.txt_to_time) {
            timeType = "To";
            TimePickerDialog timePickerDialog = new TimePickerDialog(this, timeSetListener, toDate.get(Calendar.HOUR_OF_DAY), toDate.get(Calendar.MINUTE), false);
            timePickerDialog.show();
        }
    }

    /**
     * Changes only the date fields of the chosen Calendar, so the time already set stays. The
     * month from the picker is zero-based, like Calendar.MONTH, so it is stored unchanged.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            if (dateType.equals("From")) {
                fromDate.set(Calendar.YEAR, year);
                fromDate.set(Calendar.MONTH, month);
                fromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                txt_from_date.setText(dateFormat.format(fromDate.getTime()));
            } else {
                toDate.set(Calendar.YEAR, year);
                toDate.set(Calendar.MONTH, month);
                toDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                txt_to_date.setText(dateFormat.format(toDate.getTime()));
            }
        }
    };

    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            // Seconds are zeroed so a picked time is a whole minute. Milliseconds are left as they
            // were.
            if (timeType.equals("From")) {
                fromDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                fromDate.set(Calendar.MINUTE, minute);
                fromDate.set(Calendar.SECOND, 0);
                txt_from_time.setText(timeFormat.format(fromDate.getTime()));
            } else {
                toDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                toDate.set(Calendar.MINUTE, minute);
                toDate.set(Calendar.SECOND, 0);
                txt_to_time.setText(timeFormat.format(toDate.getTime()));
            }
        }
    };

    /**
     * Applies the rules in order. A "Single" request needs a vehicle, the end must not come before
     * the start, and the two playback types allow at most 2 whole days. PeriodType.days counts
     * only complete days, so a range from the 1st at 00:00 to the 3rd at 23:59 gives 2 and passes,
     * while one ending on the 4th at 00:00 gives 3 and is rejected.
     */
    private void validateDateTime(String con_type) {
        if (device_id == 0 && !con_type.equals("All")) {
            displayDialog.displayToastCenter("Select Vehicle");
            return;
        } else if (toDate.getTimeInMillis() < fromDate.getTimeInMillis()) {
            displayDialog.displayToastCenter("Invalid DateTime Range.");
            return;
        } else if (new Period(fromDate.getTimeInMillis(), toDate.getTimeInMillis(), PeriodType.days()).getDays() > 2 && (type.equals("Playback") || type.equals("Route Playback"))) {
            displayDialog.displayToastCenter("Maximum Playback Datetime Limit is 2 days.");
            return;
        }

        // PlaybackRpt is the default for any type not matched below, such as "Playback". Both trip
        // summary types open SummaryReport, which receives the report name in the "type" extra.
        Intent intent = new Intent(getApplicationContext(), PlaybackRpt.class);
        if (type.equals("Travelled Path Report")) {
            intent = new Intent(getApplicationContext(), RouteReport.class);
        } else if (type.equals("Trip Summary")) {
            intent = new Intent(getApplicationContext(), SummaryReport.class);
        } else if (type.equals("Daywise Trip Summary")) {
            intent = new Intent(getApplicationContext(), SummaryReport.class);
        } else if (type.equals("Consolidated Trip Summary")) {
            intent = new Intent(getApplicationContext(), ConsolidatedReport.class);
            // The start moves back one day after validation, so the range check used the chosen
            // day. It affects only the UTC "fromDate" string and is undone before the local
            // display string is built.
            fromDate.add(Calendar.DATE, -1);
        } else if (type.equals("Notifications")) {
            intent = new Intent(getApplicationContext(), NotificationPage.class);
        } else if (type.equals("Fuel Refill Report")) {
            intent = new Intent(getApplicationContext(), FuelRefillReport.class);
        } else if (type.equals("Fuel Refill Summary")) {
            intent = new Intent(getApplicationContext(), FuelRefillSummary.class);
        } else if (type.equals("Fuel Refill Event")) {
            intent = new Intent(getApplicationContext(), FuelRefillRpt.class);
        } else if (type.equals("Fuel Drain Report")) {
            intent = new Intent(getApplicationContext(), FuelDrainReport.class);
        } else if (type.equals("Fuel Graph")) {
            intent = new Intent(getApplicationContext(), FuelReport.class);
        } else if (type.equals("Temperature Report")) {
            intent = new Intent(getApplicationContext(), TemperatureRpt.class);
        } else if (type.equals("Crossed Toll Report")) {
            intent = new Intent(getApplicationContext(), TollPassedReport.class);
        } else if (type.equals("Route Playback")) {
            intent = new Intent(getApplicationContext(), PlaybackRoute.class);
        } else if (type.equals("Speed Violation Report")) {
            intent = new Intent(getApplicationContext(), SpeedviolationRpt.class);
        } else if (type.equals("PTO Hours Report")) {
            intent = new Intent(getApplicationContext(), PtoHourActivity.class);
        } else if (type.equals("PTO Hours Summary")) {
            intent = new Intent(getApplicationContext(), PtoSummaryActivity.class);
        } else if (type.equals("PTO Ignition Hours")) {
            intent = new Intent(getApplicationContext(), PtoIgnitionHoursActivity.class);
        } else if (type.equals("Ignition Report")) {
            intent = new Intent(getApplicationContext(), IgnitionReportActivity.class);
        }

        // Converts device-local times to UTC with a literal Z. For example, 00:00 on the 10th in a
        // UTC+05:30 zone becomes 2024-style "…-09T18:30:00Z", the previous day at 18:30.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        intent.putExtra("deviceName", txt_vehicle_no.getText().toString().trim());
        intent.putExtra("deviceType", deviceType);
        // "All" sends id 0, but the name and category are still those of the last picked vehicle,
        // or empty if none was picked.
        intent.putExtra("deviceId", con_type.equals("All") ? 0 : device_id);
        intent.putExtra("fromDate", utcFormat.format(fromDate.getTime()));
        intent.putExtra("toDate", utcFormat.format(toDate.getTime()));
        intent.putExtra("type", type);

        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault());
        // Restores the one-day shift made above, so the display string and fromDate itself show
        // the day the user chose.
        if (type.equals("Consolidated Trip Summary"))
            fromDate.add(Calendar.DATE, 1);
        intent.putExtra("fromDateLocal", format.format(fromDate.getTime()));
        intent.putExtra("toDateLocal", format.format(toDate.getTime()));
        startActivity(intent);
    }

    /**
     * Builds new Calendars at the current moment. The start is set to 00:00 on the offset day and
     * the end to 23:59 today, so any edits from the pickers are discarded. Seconds and
     * milliseconds keep their values from the moment of the call.
     */
    private void resetToToday() {
        fromDate = Calendar.getInstance();
        toDate = Calendar.getInstance();
        fromDate.add(Calendar.DATE, consol_from);
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        fromDate.set(Calendar.MINUTE, 0);
        toDate.set(Calendar.HOUR_OF_DAY, 23);
        toDate.set(Calendar.MINUTE, 59);
        txt_from_date.setText(dateFormat.format(fromDate.getTime()));
        txt_from_time.setText(timeFormat.format(fromDate.getTime()));
        txt_to_date.setText(dateFormat.format(toDate.getTime()));
        txt_to_time.setText(timeFormat.format(toDate.getTime()));
    }

    /**
     * The parameter hides the field named type. "Custom" enables the fields and keeps the current
     * range, and any other value disables them and restores the today window.
     */
    private void resetDateTime(String type) {
        if (type.equals("Custom")) {
            txt_from_date.setTextColor(Color.BLACK);
            txt_from_time.setTextColor(Color.BLACK);
            txt_to_date.setTextColor(Color.BLACK);
            txt_to_time.setTextColor(Color.BLACK);

            txt_from_date.setEnabled(true);
            txt_from_time.setEnabled(true);
            txt_to_date.setEnabled(true);
            txt_to_time.setEnabled(true);
        } else {
            txt_from_date.setTextColor(Color.GRAY);
            txt_from_time.setTextColor(Color.GRAY);
            txt_to_date.setTextColor(Color.GRAY);
            txt_to_time.setTextColor(Color.GRAY);

            txt_from_date.setEnabled(false);
            txt_from_time.setEnabled(false);
            txt_to_date.setEnabled(false);
            txt_to_time.setEnabled(false);

            resetToToday();
        }
    }
}
