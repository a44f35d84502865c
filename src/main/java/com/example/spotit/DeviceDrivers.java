/*
 * Shows every device the application holds next to the driver linked to it, and lets the user
 * change that link. onCreate calls loadValues, which fetches the driver list and the device-driver
 * links in parallel. Once both answers are in, displayValues merges the links onto
 * MainApplication.devices to build deviceDriverModelsall, which backs the list. Tapping a row
 * opens a dialog whose spinner offers only drivers not linked to another device. Assign first
 * removes the current link through unAssignDriver and then lets assignDriver post the request kept
 * in the driverAssignRequest field; Unassign only removes the link. After each server success the
 * rows are updated locally and the adapter is rebuilt.
 */
package com.example.spotit;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.spotit.Adapters.DeviceDriverAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.Models.DeviceDriverModel;
import com.example.spotit.Models.Devices;
import com.example.spotit.Models.DriverAssignRequest;
import com.example.spotit.Models.DriverModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceDrivers extends AppCompatActivity {
    private ListView lv_devicedrivers;
    /**
     * Written by the dialog buttons and read later by assignDriver, once the preceding unassign
     * call has succeeded.
     */
    private DriverAssignRequest driverAssignRequest;
    private DisplayDialog displayDialog;
    /**
     * Counts finished callbacks of the two initial requests, so the merge starts only after the
     * second one.
     */
    private int api_calls = 0;
    /**
     * Name of the driver chosen in the dialog, used by assignDriver to label the row after
     * success; displayValues declares a local of the same name that hides it.
     */
    private String driver_name = "";
    /**
     * All drivers from the server; it stays empty when that call fails, and then a row tap only
     * shows a toast.
     */
    private ArrayList<DriverModel> driverModels = new ArrayList<>();
    /**
     * Raw device-to-driver links from the server, read only while building deviceDriverModelsall.
     */
    private ArrayList<DeviceDriverModel> deviceDriverModels = new ArrayList<>();
    /**
     * One row per device, in the order of MainApplication.devices; list positions, dialog
     * filtering and local assign or unassign updates all use this list.
     */
    private ArrayList<DeviceDriverModel> deviceDriverModelsall = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent flag is cleared so that setStatusBarColor takes effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_device_drivers);

        lv_devicedrivers = findViewById(R.id.lv_devicedrivers);

        displayDialog = new DisplayDialog(DeviceDrivers.this);

        lv_devicedrivers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up in deviceDriverModelsall, so positions must match the order
                // built in displayValues.
                if (driverModels.size()>0) {
                    displayDriverAssignDialog(deviceDriverModelsall.get(position));
                } else {
                    displayDialog.displayToastCenter("No Driver's Found. Please Create Driver");
                }
            }
        });

        loadValues();
    }

    /**
     * Finishes the activity for whichever view calls it.
     */
    public void onClick(View v) {
        finish();
    }

    /**
     * Starts both requests at once. A failure or error answer also increments the counter, so if
     * one call fails and the other succeeds the count still reaches 2 and displayValues runs with
     * one list left as it was.
     */
    private void loadValues() {
        // Reset before both requests start, so the count always begins at zero.
        api_calls = 0;
        displayDialog.showProgress();
        WebServices client = ApiClient.getRetrofit().create(WebServices.class);
        client.getDrivers().enqueue(new Callback<List<DriverModel>>() {
            @Override
            public void onResponse(Call<List<DriverModel>> call, Response<List<DriverModel>> response) {
                api_calls ++;
                // The cast assumes the converter returns an ArrayList. An error response has no
                // body: the list stays as it was and the failure is shown, as in onFailure.
                if (response.body() != null) {
                    driverModels = (ArrayList<DriverModel>) response.body();
                } else {
                    displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
                }
                // Only the second callback to arrive triggers the merge, whichever request it
                // belongs to.
                if (api_calls == 2) {
                    displayValues();
                }
            }

            @Override
            public void onFailure(Call<List<DriverModel>> call, Throwable t) {
                api_calls ++;
                // The failure path hides the progress here because it does not call displayValues.
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
            }
        });
        client.getDeviceDrivers().enqueue(new Callback<List<DeviceDriverModel>>() {
            @Override
            public void onResponse(Call<List<DeviceDriverModel>> call, Response<List<DeviceDriverModel>> response) {
                api_calls ++;
                if (response.body() != null) {
                    deviceDriverModels = (ArrayList<DeviceDriverModel>) response.body();
                } else {
                    displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
                }
                if (api_calls == 2) {
                    displayValues();
                }
            }

            @Override
            public void onFailure(Call<List<DeviceDriverModel>> call, Throwable t) {
                api_calls ++;
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
            }
        });
    }

    private void displayValues() {
        displayDialog.hideProgress();

        MainApplication mainApplication = ((MainApplication)getApplication());

        // Each device gets exactly one row, even when it has no link.
        for (Devices devices : mainApplication.devices) {
            int driverid = 0;
            String driver_name = "";
            // Scans every link for each device; when several links name the same device, the last
            // one wins. A device with id 7 and no link yields a row of driver 0, name "" and
            // device 7.
            for (DeviceDriverModel deviceDriverModel : deviceDriverModels) {
                if (deviceDriverModel.getDeviceid() == devices.getId()) {
                    driverid = deviceDriverModel.getDriverid();
                    driver_name = deviceDriverModel.getDriverName();
                }
            }
            // The row is appended, so the list reflects this pass only while the list starts out
            // empty.
            deviceDriverModelsall.add(new DeviceDriverModel(driverid, driver_name, devices.getId(), devices.getName()));
        }

        DeviceDriverAdapter objAdapter = new DeviceDriverAdapter(deviceDriverModelsall);
        lv_devicedrivers.setAdapter(objAdapter);
    }

    private void displayDriverAssignDialog(DeviceDriverModel deviceDriverModel) {
        final Dialog dialog = new Dialog(DeviceDrivers.this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_driverassign);
        TextView txt_devicename;
        final Spinner sp_driver;
        Button btn_cancel, btn_unassign, btn_assign;

        txt_devicename = dialog.findViewById(R.id.txt_devicename);

        sp_driver = dialog.findViewById(R.id.sp_driver);

        btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_unassign = dialog.findViewById(R.id.btn_unassign);
        btn_assign = dialog.findViewById(R.id.btn_assign);

        txt_devicename.setText(deviceDriverModel.getDeviceName());

        final ArrayList<DriverModel> models = new ArrayList<>();
        // Placeholder at index 0 with id 0, so a spinner position above 0 always means a real
        // driver is chosen.
        models.add(new DriverModel(0, "--Select Driver--"));

        for (DriverModel model : driverModels) {
            boolean isselected = false;

            // A driver is hidden when another row already holds it; the device's own current
            // driver stays. With device A on driver 3 and device B on driver 5, opening A offers
            // driver 3 but not driver 5.
            for (DeviceDriverModel row : deviceDriverModelsall) {
                if (row.getDriverid() == model.getId() && row.getDriverid() != deviceDriverModel.getDriverid()) {
                    isselected = true;
                }
            }

            if (!isselected) {
                models.add(new DriverModel(model.getId(), model.getName()));
            }
        }

        ArrayAdapter aa = new ArrayAdapter(DeviceDrivers.this, R.layout.support_simple_spinner_dropdown_item, models);
        aa.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        sp_driver.setAdapter(aa);

        // Preselects the current driver; a row with driver 0 keeps the placeholder selected.
        if (deviceDriverModel.getDriverid() > 0) {
            for (int j = 0; j < models.size(); j++) {
                if (models.get(j).getId() == deviceDriverModel.getDriverid()) {
                    sp_driver.setSelection(j);
                    break;
                }
            }
        }

        btn_unassign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A driver must be chosen, but the request sent below carries the row's current
                // driver id, not the spinner choice.
                if (sp_driver.getSelectedItemPosition() > 0) {

                    DriverModel model = models.get(sp_driver.getSelectedItemPosition());
                    driverAssignRequest = new DriverAssignRequest(deviceDriverModel.getDeviceid(), model.getId());
                    driver_name = model.getName();

                    // The empty type makes unAssignDriver clear the row instead of going on to
                    // assign.
                    unAssignDriver("", new DriverAssignRequest(deviceDriverModel.getDeviceid(), deviceDriverModel.getDriverid()));
                    dialog.dismiss();
                } else {
                    displayDialog.displayToastCenter("Select Driver for Unassign");
                }
            }
        });

        btn_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sp_driver.getSelectedItemPosition() > 0) {
                    DriverModel model = models.get(sp_driver.getSelectedItemPosition());
                    // Stored in fields before the call, because assignDriver reads them only after
                    // the unassign answer arrives.
                    driverAssignRequest = new DriverAssignRequest(deviceDriverModel.getDeviceid(), model.getId());
                    driver_name = model.getName();

                    // Removes the row's current link first, even when that driver id is 0; type
                    // "assign" then chains into assignDriver.
                    unAssignDriver("assign", new DriverAssignRequest(deviceDriverModel.getDeviceid(), deviceDriverModel.getDriverid()));
                    dialog.dismiss();
                } else {
                    displayDialog.displayToastCenter("Select Driver for Assign");
                }
            }
        });

        btn_cancel.setOnClickListener(v -> dialog.dismiss());

        final DisplayMetrics dm = getResources().getDisplayMetrics();
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // 98% of the screen width, for example 1080 px becomes 1058 px after truncation.
        lp.width = (int) (dm.widthPixels * 0.98f);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * Removes the device's current driver link. With type "assign" it chains into assignDriver;
     * otherwise it clears the matching row locally. An error status is shown as a failure and
     * changes nothing.
     */
    private void unAssignDriver(final String type, final DriverAssignRequest driverAssignRequest) {
        displayDialog.showProgress();
        WebServices client = ApiClient.getRetrofit().create(WebServices.class);
        client.unAssignDriver(driverAssignRequest).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                displayDialog.hideProgress();
                // Any non-2xx status lands here, not only network errors.
                if (!response.isSuccessful()) {
                    displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
                } else if (type.equals("assign")) {
                    assignDriver();
                } else {
                    // Clears every row carrying the request's device id, which leaves driver id 0
                    // and an empty name.
                    for (DeviceDriverModel deviceDriverModel: deviceDriverModelsall) {
                        if (deviceDriverModel.getDeviceid() == driverAssignRequest.getDeviceid()) {
                            deviceDriverModel.setDriverid(0);
                            deviceDriverModel.setDriverName("");
                        }
                    }

                    // A new adapter is set instead of notifying the old one, so the list redraws
                    // from the mutated rows.
                    DeviceDriverAdapter objAdapter = new DeviceDriverAdapter(deviceDriverModelsall);
                    lv_devicedrivers.setAdapter(objAdapter);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
            }
        });
    }

    /**
     * Posts the request stored in the field by the dialog button and, once the server accepts it,
     * copies the new driver id and name into the matching row.
     */
    private void assignDriver() {
        displayDialog.showProgress();
        WebServices client = ApiClient.getRetrofit().create(WebServices.class);
        // Uses the field, not a parameter, so it posts whatever the last Assign tap stored.
        client.assignDriver(driverAssignRequest).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                displayDialog.hideProgress();
                if (!response.isSuccessful()) {
                    displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
                    return;
                }
                for (DeviceDriverModel deviceDriverModel: deviceDriverModelsall) {
                    if (deviceDriverModel.getDeviceid() == driverAssignRequest.getDeviceid()) {
                        // Both id and name come from the fields set together in the dialog, so
                        // they describe the same driver.
                        deviceDriverModel.setDriverid(driverAssignRequest.getDriverid());
                        deviceDriverModel.setDriverName(driver_name);
                    }
                }
                DeviceDriverAdapter objAdapter = new DeviceDriverAdapter(deviceDriverModelsall);
                lv_devicedrivers.setAdapter(objAdapter);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
            }
        });
    }
}
