/*
 * Shows the position records of one device over a date range in a list, and can plot two
 * temperature readings from them in a chart dialog. onCreate reads the device id and the range
 * from the launching intent, then calls loadPositions. Its callback stores the returned list in
 * positions, and displayValues fills in missing addresses before handing the list to the adapter.
 * displayGraph reads the same field later, so the chart shows whatever the last successful
 * response held, or empty series if no response has arrived yet.
 */
package com.example.spotit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.spotit.Adapters.SensorAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.Models.DevicePositions;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SensorReport extends AppCompatActivity {

    private ListView lv_report;
    private DisplayDialog displayDialog;
    /**
     * Starts empty so the list and the graph code can iterate before any response arrives. A
     * response with a body replaces the whole list.
     */
    private ArrayList<DevicePositions> positions = new ArrayList<>();
    /**
     * A missing "deviceId" extra leaves 0. A missing string extra makes getStringExtra return
     * null, so fromdate and todate can end up null.
     */
    private int device_id=0;
    private String fromdate="";
    private String todate="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor only takes effect while FLAG_TRANSLUCENT_STATUS is cleared, so the
        // flag is cleared first.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_sensor_report);

        lv_report = (ListView)findViewById(R.id.lv_report);
        TextView txt_device = (TextView)findViewById(R.id.txt_device);
        TextView txt_from_date = (TextView)findViewById(R.id.txt_from_date);
        TextView txt_to_date = (TextView)findViewById(R.id.txt_to_date);
        displayDialog = new DisplayDialog(this);

        Intent intent = getIntent();
        device_id = intent.getIntExtra("deviceId",0);
        // fromDate and toDate go to the service unchanged. The "...Local" extras are only shown as
        // text.
        fromdate = intent.getStringExtra("fromDate");
        todate = intent.getStringExtra("toDate");
        txt_device.setText(intent.getStringExtra("deviceName"));
        txt_from_date.setText(intent.getStringExtra("fromDateLocal"));
        txt_to_date.setText(intent.getStringExtra("toDateLocal"));

        loadPositions();
    }

    /**
     * Dispatches on the view id. Any id other than back or graph does nothing.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back)
            finish();
        else if (view.getId() == R.id.btn_graph_view)
            displayGraphDialog();
    }

    private void loadPositions() {
        displayDialog.showProgress();
        WebServices webServices = ApiClient.getRetrofit().create(WebServices.class);
        // enqueue runs the request asynchronously, and Retrofit on Android delivers the callbacks
        // on the main thread, so they can touch views directly.
        Call<List<DevicePositions>> call = webServices.getRoutes(device_id, fromdate, todate);
        call.enqueue(new Callback<List<DevicePositions>>() {
            @Override
            public void onResponse(Call<List<DevicePositions>> call, Response<List<DevicePositions>> response) {
                // A null body, as Retrofit returns for a non-success status, keeps the previous
                // list. displayValues still runs, so the progress indicator is hidden either way.
                if (response.body() != null)
                    positions = (ArrayList<DevicePositions>) response.body();
                displayValues();
            }

            @Override
            public void onFailure(Call<List<DevicePositions>> call, Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content,
                        "Network Connection Failed.");
            }
        });
    }

    private void displayValues(){
        // Closes the progress indicator that loadPositions opened, for the response path.
        displayDialog.hideProgress();
        // Positions without an address (",,") reuse the last known address
        String address = "";
        // Carries the last real address forward, in place on the shared models. For example,
        // addresses "Main St", ",,", "Park Rd" become "Main St", "Main St", "Park Rd". Leading
        // ",," entries become "".
        for (DevicePositions position:positions) {
            if (!position.getAddress().equals(",,"))
                address = position.getAddress();
            position.setAddress(address);
        }
        SensorAdapter sensorAdapter = new SensorAdapter(positions);
        lv_report.setAdapter(sensorAdapter);
    }

    private void displayGraph(LineChart chart_sensor) {
        chart_sensor.getDescription().setEnabled(false);
        chart_sensor.setBackgroundColor(Color.WHITE);
        chart_sensor.setDrawGridBackground(false);

        ArrayList<Entry> entries_temp1 = new ArrayList<>(), entries_temp2 = new ArrayList<>();

        // The x value is the record index, not a time, so both series line up by record. A record
        // with no reading leaves a gap in that series only. Values are truncated toward zero:
        // "23.7" plots as 23 and "-1.5" as -1.
        for (int i=0;i<positions.size();i++) {
            DevicePositions position = positions.get(i);
            if (position.getAttributes().getTemp1() != null)
                entries_temp1.add(new Entry(i, (int)Double.parseDouble(position.getAttributes().getTemp1())));
            if (position.getAttributes().getTemp2() != null)
                entries_temp2.add(new Entry(i, (int)Double.parseDouble(position.getAttributes().getTemp2())));
        }

        LineDataSet set_temp1 = new LineDataSet(entries_temp1, "Temp 1");
        // Temp 1 is scaled on the left y axis and Temp 2 on the right, so each series gets its own
        // range.
        set_temp1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set_temp1.setColor(ColorTemplate.getHoloBlue());
        set_temp1.setLineWidth(2f);
        set_temp1.setDrawCircles(false);
        set_temp1.setFillColor(ColorTemplate.getHoloBlue());
        set_temp1.setHighLightColor(Color.rgb(244, 117, 117));

        LineDataSet set_temp2 = new LineDataSet(entries_temp2, "Temp 2");
        set_temp2.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set_temp2.setColor(Color.RED);
        set_temp2.setDrawCircles(false);
        set_temp2.setLineWidth(2f);
        set_temp2.setFillColor(Color.RED);
        set_temp2.setHighLightColor(Color.rgb(244, 117, 117));

        LineData data = new LineData(set_temp1, set_temp2);
        data.setValueTextColor(Color.BLACK);
        data.setValueTextSize(9f);

        chart_sensor.setData(data);
        // Forces a redraw with the new data.
        chart_sensor.invalidate();
    }

    private void displayGraphDialog() {
        Dialog dl_dialog = new Dialog(this);
        dl_dialog.setCancelable(true);
        dl_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dl_dialog.setContentView(R.layout.dialog_sensor_graph);

        LineChart chart_sensor = dl_dialog.findViewById(R.id.chart_sensor);

        displayGraph(chart_sensor);

        // The size is applied after show, starting from a copy of the shown window's attributes.
        // On a 1080x2340 screen, 99% and 70% give 1069 x 1638 pixels.
        dl_dialog.show();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dl_dialog.getWindow().getAttributes());
        layoutParams.width = (int) (displayMetrics.widthPixels * 0.99f);
        layoutParams.height = (int) (displayMetrics.heightPixels * 0.70f);
        dl_dialog.getWindow().setAttributes(layoutParams);
    }
}
