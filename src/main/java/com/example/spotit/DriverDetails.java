/*
 * Shows a searchable, name-sorted list of drivers with the device linked to each. loadValues
 * starts two Retrofit calls at once, for drivers and for driver-device links, and displayValues
 * joins their results once both callbacks have come back. An int extra "driverid" above 0 narrows
 * the list to that one driver, and the search box filters the adapter as the user types.
 */
package com.example.spotit;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.spotit.Adapters.DriverAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.Models.DeviceDriverModel;
import com.example.spotit.Models.DriverModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverDetails extends AppCompatActivity {
    private ListView lv_drivers;
    private DisplayDialog displayDialog;
    private DriverAdapter driverAdapter;
    /**
     * apiCalls counts finished callbacks of the two requests; driverid 0 means show all drivers.
     */
    private int apiCalls = 0,driverid=0;

    private ArrayList<DriverModel> driverModels = new ArrayList<>();
    private ArrayList<DeviceDriverModel> deviceDriverModels = new ArrayList<>();

    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_driver_details);

        driverid = getIntent().getIntExtra("driverid",0);

        lv_drivers = findViewById(R.id.lv_drivers);
        final EditText ed_search = findViewById(R.id.ed_search);
        final ImageButton btn_clear = findViewById(R.id.btn_clear);

        displayDialog = new DisplayDialog(this);

        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The adapter exists only after both loads finish, so typing before then filters
                // nothing.
                if (driverAdapter != null) {
                    driverAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button shows only while there is text.
                if (editable.length() > 0) {
                    btn_clear.setVisibility(View.VISIBLE);
                } else {
                    btn_clear.setVisibility(View.GONE);
                }
            }
        });

        btn_clear.setOnClickListener(view -> ed_search.setText(""));

        loadValues();
    }

    /**
     * Closes the screen, whatever view was clicked.
     */
    public void onClick(View view) {
        finish();
    }

    private void loadValues() {
        // The counter restarts for each load and each callback adds one, so it reaches 2 exactly
        // once per load.
        apiCalls = 0;
        displayDialog.showProgress();

        WebServices webServices = ApiClient.getRetrofit().create(WebServices.class);
        Call<List<DriverModel>> driver_call = webServices.getDrivers();
        driver_call.enqueue(new Callback<List<DriverModel>>() {
            @Override
            public void onResponse(Call<List<DriverModel>> call, Response<List<DriverModel>> response) {
                // Counted even without a body, so the list can still show with whatever the other
                // call returned.
                apiCalls++;

                // An error response has no body: the list stays as it was and the failure is
                // shown, as in onFailure.
                if (response.body() != null) {
                    driverModels = ((ArrayList<DriverModel>) response.body());
                } else {
                    displayDialog.displaySnackbarBottom(android.R.id.content,"Network Connection Failed.");
                }
                // Only onResponse checks the count, so the list is shown when the later of the two
                // callbacks is a response.
                if (apiCalls == 2) displayValues();
            }

            @Override
            public void onFailure(Call<List<DriverModel>> call, Throwable t) {
                apiCalls++;

                // A failure hides the progress at once and shows the message.
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content,"Network Connection Failed.");
            }
        });

        Call<List<DeviceDriverModel>> device_driver_call = webServices.getDeviceDrivers();
        device_driver_call.enqueue(new Callback<List<DeviceDriverModel>>() {
            @Override
            public void onResponse(Call<List<DeviceDriverModel>> call, Response<List<DeviceDriverModel>> response) {
                apiCalls++;

                if (response.body() != null) {
                    deviceDriverModels = ((ArrayList<DeviceDriverModel>) response.body());
                } else {
                    displayDialog.displaySnackbarBottom(android.R.id.content,"Network Connection Failed.");
                }
                if (apiCalls == 2) displayValues();
            }

            @Override
            public void onFailure(Call<List<DeviceDriverModel>> call, Throwable t) {
                apiCalls++;

                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content,"Network Connection Failed.");
            }
        });
    }

    private void displayValues() {
        displayDialog.hideProgress();
        ArrayList<DriverModel> values = new ArrayList<>();
        // With a driver id, at most one matching driver is kept; with none, values is the
        // driverModels list itself, so the sort below reorders it too.
        if (driverid > 0) {
            for(DriverModel driverModel:driverModels) {
                if (driverModel.getId() == driverid) {
                    values.add(driverModel);
                    break;
                }
            }
        } else {
            values = driverModels;
        }

        // Each link sets the device name on its driver; if one driver has links to devices A then
        // B, the name ends as B, the last one in the response.
        for (DeviceDriverModel dm : deviceDriverModels) {
            for (DriverModel dr : values) {
                if (dm.getDriverid() == dr.getId()) {
                    dr.setDevice_name(dm.getDeviceName());
                }
            }
        }

        // String.compareTo is case-sensitive, so uppercase names sort first: "Zoe" comes before
        // "adam".
        Collections.sort(values, new Comparator<DriverModel>() {
            @Override
            public int compare(DriverModel driverModel, DriverModel t1) {
                return driverModel.getName().compareTo(t1.getName());
            }
        });

        driverAdapter = new DriverAdapter(this, values);
        lv_drivers.setAdapter(driverAdapter);
    }
}
