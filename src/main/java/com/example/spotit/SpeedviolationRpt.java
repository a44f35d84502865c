/*
 * Lists the speed-violation records of one device over a date range, fetched from the web service.
 * Tapping a row fetches the positions between that record's start and end times and shows them in
 * a dialog. onCreate reads the device and range from the intent and calls loadValues. Its callback
 * replaces speedViolateModels, the same field the adapter is built from and the row handler
 * indexes. Each tap sends its own routes request, and a result with a body opens
 * dialogTravelledPath.
 */
package com.example.spotit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.spotit.Adapters.SpeedDetailAdapter;
import com.example.spotit.Adapters.SpeedViolateAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.Models.DevicePositions;
import com.example.spotit.Models.SpeedViolateModel;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpeedviolationRpt extends AppCompatActivity {

    private ListView lv_report;
    private DisplayDialog displayDialog;
    /**
     * Starts empty so displayValues can check its size even when the body was null.
     */
    private ArrayList<SpeedViolateModel> speedViolateModels = new ArrayList<>();
    private int device_id=0;
    private String fromdate="";
    private String todate="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_speedviolation_rpt);

        lv_report = (ListView)findViewById(R.id.lv_report);
        TextView txt_device = (TextView)findViewById(R.id.txt_device);
        TextView txt_from_date = (TextView)findViewById(R.id.txt_from_date);
        TextView txt_to_date = (TextView)findViewById(R.id.txt_to_date);

        displayDialog = new DisplayDialog(this);

        Intent intent = getIntent();
        device_id = intent.getIntExtra("deviceId",0);
        fromdate = intent.getStringExtra("fromDate");
        todate = intent.getStringExtra("toDate");
        txt_device.setText(intent.getStringExtra("deviceName"));
        txt_from_date.setText(intent.getStringExtra("fromDateLocal"));
        txt_to_date.setText(intent.getStringExtra("toDateLocal"));

        lv_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the tapped row's position, looked up in the field the current adapter was
                // built from.
                SpeedViolateModel speedViolateModel = speedViolateModels.get(i);
                loadTravelledPath(speedViolateModel.getStartTime(), speedViolateModel.getEndTime());
            }
        });

        loadValues();
    }

    /**
     * Every view routed here closes the screen.
     */
    public void onClick(View view) {
        finish();
    }

    private void loadValues() {
        displayDialog.showProgress();
        WebServices webServices = ApiClient.getRetrofit().create(WebServices.class);
        Call<List<SpeedViolateModel>> call = webServices.getSpeedViolate(device_id,fromdate,todate);
        call.enqueue(new Callback<List<SpeedViolateModel>>() {
            @Override
            public void onResponse(Call<List<SpeedViolateModel>> call, Response<List<SpeedViolateModel>> response) {
                if (response.body() != null) {
                    // The body is copied into a new ArrayList. A null body keeps the previous
                    // list, but displayValues still runs to hide the progress indicator.
                    speedViolateModels = new ArrayList<>(response.body());
                }
                displayValues();
            }

            @Override
            public void onFailure(Call<List<SpeedViolateModel>> call, Throwable t) {
                // Guarded because Log.e throws on a null message.
                if (t.getMessage() != null)
                    Log.e("Error", t.getMessage());

                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content,
                        "Network Connection Failed.");
            }
        });
    }

    private void displayValues(){
        displayDialog.hideProgress();

        // An empty result shows the snackbar and still sets an empty adapter, so rows from an
        // earlier load are cleared.
        if(speedViolateModels.size()<=0)
            displayDialog.displaySnackbarBottom(android.R.id.content,"Record Not Found...");

        if(speedViolateModels!=null) {
            SpeedViolateAdapter speedViolateAdapter = new SpeedViolateAdapter(speedViolateModels);
            lv_report.setAdapter(speedViolateAdapter);
        }
    }

    private void loadTravelledPath(String startTime, String endTime) {
        // Joda parses the ISO-8601 times and converts them to UTC. For example, 10:00:00+05:30
        // becomes 04:30:00Z, and the output pattern drops milliseconds.
        DateTime startDate = new DateTime(startTime, DateTimeZone.UTC);
        DateTime endDate = new DateTime(endTime, DateTimeZone.UTC);

        String fromDate = startDate.toString("yyyy-MM-dd'T'HH:mm:ss'Z'");
        String toDate = endDate.toString("yyyy-MM-dd'T'HH:mm:ss'Z'");

        displayDialog.showProgress();
        WebServices webServices = ApiClient.getRetrofit().create(WebServices.class);
        Call<List<DevicePositions>> call = webServices.getRoutes(device_id, fromDate, toDate);
        call.enqueue(new Callback<List<DevicePositions>>() {
            @Override
            public void onResponse(Call<List<DevicePositions>> call, Response<List<DevicePositions>> response) {
                // Hidden before either branch, so the indicator never stays up.
                displayDialog.hideProgress();
                if (response.body() != null) {
                    // Only a null body reports no records. An empty list still opens the dialog,
                    // with no rows.
                    ArrayList<DevicePositions>  travelledPath = (ArrayList<DevicePositions>) response.body();
                    dialogTravelledPath(travelledPath);
                }
                else
                    displayDialog.displaySnackbarBottom(android.R.id.content,
                            "Record Not Found...");
            }

            @Override
            public void onFailure(Call<List<DevicePositions>> call, Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content,
                        "Network Connection Failed.");
            }
        });
    }

    private void displayTravelledPath(ArrayList<DevicePositions> travelledPath) {
        Log.e("data size",String.valueOf(travelledPath.size()));
    }

    /**
     * Builds a new dialog on each call. Its lv_report is the dialog layout's own list, separate
     * from the activity's field of the same name.
     */
    public void dialogTravelledPath(ArrayList<DevicePositions> travelledPath) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_speedviolate);

        ImageButton btn_close = (ImageButton)dialog.findViewById(R.id.btn_close);
        ListView lv_report =(ListView)dialog.findViewById(R.id.lv_report);
        SpeedDetailAdapter speedDetailAdapter = new SpeedDetailAdapter(travelledPath);
        lv_report.setAdapter(speedDetailAdapter);


        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The size is set after show, from a copy of the shown window's attributes. 95% of
        // 1080x2340 gives 1026 x 2223 pixels.
        dialog.show();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = (int) (displayMetrics.widthPixels * 0.95f);
        layoutParams.height = (int) (displayMetrics.heightPixels * 0.95f);

        dialog.getWindow().setAttributes(layoutParams);
    }
}
