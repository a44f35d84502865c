/*
 * Lists the trips one device made over a time window and opens a route playback for a chosen trip.
 * onCreate reads the device and dates from the intent, and loadPositions fetches the raw
 * positions; displayValues then either reports no data or calls calculate, which walks the
 * positions in order and cuts them into RouteModel trips. Tapping a row converts that trip's start
 * and end device times into the server format and into a display format, then launches
 * PlaybackRoute with them.
 */
package com.example.spotit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.spotit.Adapters.HistoryTravelPathAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.DevicePositions;
import com.example.spotit.Models.RouteModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RouteReport extends AppCompatActivity implements View.OnClickListener{
    private ListView lv_report;
    private TextView txt_device,txt_from_date,txt_to_date;
    private DisplayDialog displayDialog;
    /**
     * Positions in the order the server returned them; calculate depends on that order to find
     * each trip's start and end.
     */
    private ArrayList<DevicePositions> positions = new ArrayList<>();
    /**
     * Rebuilt by calculate; row i of the list is entry i here, which the item click relies on.
     */
    private ArrayList<RouteModel> routeModels = new ArrayList<>();
    private int device_id = 0;
    private String fromdate = "",todate = "",deviceType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_route_report);

        lv_report = findViewById(R.id.lv_report);
        txt_device = findViewById(R.id.txt_device);
        txt_from_date = findViewById(R.id.txt_from_date);
        txt_to_date = findViewById(R.id.txt_to_date);

        displayDialog = new DisplayDialog(this);
        Intent intent = getIntent();
        device_id = intent.getIntExtra("deviceId",0);
        fromdate = intent.getStringExtra("fromDate");
        todate = intent.getStringExtra("toDate");
        deviceType = intent.getStringExtra("deviceType");
        txt_device.setText(intent.getStringExtra("deviceName"));
        txt_from_date.setText(intent.getStringExtra("fromDateLocal"));
        txt_to_date.setText(intent.getStringExtra("toDateLocal"));

        lv_report.setOnItemClickListener((adapterView, view, i, l) -> {
            RouteModel mainModel = routeModels.get(i);
            String fromDate = "", toDate = "";
            // If parsing fails the stack trace is printed and any date not yet parsed is sent on
            // as an empty string.
            try {
                Date date = UtilClass.sdf_datetime.parse(mainModel.getStartPositions().getDeviceTime());
                fromDate = UtilClass.sdf_datetimez.format(date);
                date = UtilClass.sdf_datetime.parse(mainModel.getEndPositions().getDeviceTime());
                toDate = UtilClass.sdf_datetimez.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Intent intent1 = new Intent(getApplicationContext(), PlaybackRoute.class);
            intent1.putExtra("deviceName", txt_device.getText().toString().trim());
            intent1.putExtra("deviceType", deviceType);
            intent1.putExtra("deviceId", device_id);
            intent1.putExtra("fromDate", fromDate);
            intent1.putExtra("toDate", toDate);
            intent1.putExtra("type", "Route Playback");
            // The display strings are built separately with Joda DateTime from the same raw times,
            // in 12-hour day-month-year form.
            intent1.putExtra("fromDateLocal", new DateTime(mainModel.getStartPositions().getDeviceTime()).toString("dd-MM-yyyy hh:mm a"));
            intent1.putExtra("toDateLocal", new DateTime(mainModel.getEndPositions().getDeviceTime()).toString("dd-MM-yyyy hh:mm a"));
            startActivity(intent1);
        });
        loadPositions();
    }

    @Override
    public void onClick(View v) {
        // Every click that reaches this handler closes the screen.
        finish();
    }

    private void loadPositions() {
        displayDialog.showProgress();
        WebServices webServices = ApiClient.getRetrofit().create(WebServices.class);
        webServices.getRoutes(device_id, fromdate,todate).enqueue(new Callback<List<DevicePositions>>() {
            @Override
            public void onResponse(Call<List<DevicePositions>> call, Response<List<DevicePositions>> response) {
                // A null body stays null here, and displayValues then reports no data.
                positions = (ArrayList<DevicePositions>) response.body();
                displayValues();
            }

            @Override
            public void onFailure(Call<List<DevicePositions>> call, Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content,"Network Connection Failed.");
            }
        });
    }

    private void displayValues() {
        displayDialog.hideProgress();
        if(positions != null) {
            if(positions.size() > 0)
                calculate();
            else
                displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
        } else
            displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
    }

    // Splits the positions into trips: a trip starts on moving with ignition on and ends when ignition goes off
    private void calculate() {
        routeModels = new ArrayList<>();
        // Carries forward the last address that is not ",", so a trip's end position can be given
        // a readable address even when its own is blank.
        String address = "";
        DevicePositions startPositions = null,endPositions = null;
        int totSpeedCnt = 0;
        float totSpeed = 0f,maxSpeed = 0f;
        for (DevicePositions position : positions) {
            if(!position.getAddress().equalsIgnoreCase(",,"))
                address = position.getAddress();
            // Speed totals count only moving samples and accumulate from the previous trip's end,
            // so moving samples before a trip starts still feed its average and maximum.
            if(position.getSpeed() > 0) {
                totSpeedCnt++;
                totSpeed += position.getSpeed();
                if(maxSpeed < position.getSpeed())
                    maxSpeed = position.getSpeed();
            }
            // A trip starts at the first moving position with ignition on; later positions leave
            // the start unchanged.
            if (position.getSpeed() > 0 && position.getAttributes().isIgnition() && startPositions == null) {
                startPositions = position;
            } else if (!position.getAttributes().isIgnition() && startPositions != null) {
                position.setAddress(address);
                endPositions = position;
            }
            // E.g. samples 0 (on), 20 (on), 40 (on), 0 (off): speeds 20 and 40 give average 30 and
            // maximum 40, the trip runs from the 20 sample to the off sample, and every counter
            // resets.
            if (startPositions != null && endPositions != null) {
                routeModels.add(new RouteModel(startPositions, endPositions, totSpeed/totSpeedCnt, maxSpeed));
                totSpeedCnt = 0;
                totSpeed = 0f;
                maxSpeed = 0f;
                address = "";
                startPositions = null;
                endPositions = null;
            }
        }
        // A trip still open when the positions run out is never added, so it does not appear in
        // the list.
        lv_report.setAdapter(new HistoryTravelPathAdapter(routeModels));
    }
}
