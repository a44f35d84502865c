/*
 * Shows the events of a set of devices between two dates. onCreate reads the extras and fills
 * deviceIds with the one id given or, when the id is 0 or absent, with every id in the
 * application's fleet list, then calls loadNotifications once. That sends one request for all
 * those ids with the dates exactly as passed, and either fills the list or shows a snackbar when
 * the body is empty or the call fails.
 */
package com.example.spotit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.spotit.Adapters.NotificationAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.Models.Devices;
import com.example.spotit.Models.Events;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the events of one device, or of every device when deviceId is 0, between the UTC dates
 * given as extras by TimeFilter, LocalNotifyService or AlarmService.
 */
public class NotificationPage extends AppCompatActivity {

    private RecyclerView rv_notification;
    private DisplayDialog displayDialog;
    /**
     * Filled once in onCreate; the request sends every id it holds.
     */
    private List<Integer> deviceIds = new ArrayList<>();
    /**
     * Sent as they are in the request; the *Local extras are only shown in the header.
     */
    private String fromdate = "", todate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the translucent flag lets the status bar colour set next show.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_notification_page);
        rv_notification = findViewById(R.id.rv_notification);
        rv_notification.setLayoutManager(new LinearLayoutManager(this));
        TextView txt_device = findViewById(R.id.txt_device);
        TextView txt_from_date = findViewById(R.id.txt_from_date);
        TextView txt_to_date = findViewById(R.id.txt_to_date);

        displayDialog = new DisplayDialog(this);

        Intent intent = getIntent();
        int device_id = intent.getIntExtra("deviceId", 0);
        fromdate = intent.getStringExtra("fromDate");
        todate = intent.getStringExtra("toDate");
        txt_from_date.setText(intent.getStringExtra("fromDateLocal"));
        txt_to_date.setText(intent.getStringExtra("toDateLocal"));

        // With an empty fleet list the request goes out with no ids.
        if (device_id == 0) {
            txt_device.setText(R.string.all);
            for (Devices devices : ((MainApplication) getApplicationContext()).devices) {
                deviceIds.add(devices.getId());
            }
        } else {
            txt_device.setText(intent.getStringExtra("deviceName"));
            deviceIds.add(device_id);
        }

        loadNotifications();
    }

    /**
     * Bound to the back control in the layout.
     */
    public void onClick(View view) {
        finish();
    }

    private void loadNotifications() {
        // Hidden on both the response and the failure path, so each request shows it once.
        displayDialog.showProgress();
        WebServices services = ApiClient.getRetrofit().create(WebServices.class);
        services.getNotifications(deviceIds, fromdate, todate).enqueue(new Callback<List<Events>>() {
            @Override
            public void onResponse(@NonNull Call<List<Events>> call, @NonNull Response<List<Events>> response) {
                displayDialog.hideProgress();
                ArrayList<Events> events = (ArrayList<Events>) response.body();
                // A null body, which Retrofit gives for an error status, and an empty list both
                // end in the same No Data Found snackbar.
                if (events != null && events.size() > 0) {
                    rv_notification.setAdapter(new NotificationAdapter(NotificationPage.this, events));
                } else {
                    displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Events>> call, @NonNull Throwable t) {
                displayDialog.hideProgress();
                // Reached when there is no connection and when Gson cannot convert the body.
                displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
            }
        });
    }
}
