/*
 * Shows an ignition report for one device over a date range passed in the launching Intent.
 * onCreate reads the extras, fills the header labels and calls loadSummary, which fetches the rows
 * asynchronously. The response callback stores the rows in ignitionReports and calls
 * displayValues, which binds them to the ListView or reports that nothing came back. A network
 * failure hides the progress dialog and shows a snackbar, leaving the list as it was.
 */
package com.example.spotit.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.spotit.Adapters.IgnitionAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.Models.pto.IgnitionReportModel;
import com.example.spotit.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class IgnitionReportActivity extends AppCompatActivity {

    private DisplayDialog displayDialog;
    private int device_id = 0;
    private String fromdate = "";
    private String todate = "";
    /**
     * Replaced wholesale by the response body, so it can become null when the server returns no
     * body; displayValues checks for that before use.
     */
    ArrayList<IgnitionReportModel> ignitionReports = new ArrayList<>();
    private ListView lv_report;
    private TextView txt_device,txt_from_date,txt_to_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_ignition_report);

        txt_device = findViewById(R.id.txt_device);
        txt_from_date = findViewById(R.id.txt_from_date);
        txt_to_date = findViewById(R.id.txt_to_date);
        lv_report = findViewById(R.id.lv_report);
        displayDialog = new DisplayDialog(this);

        Intent intent = getIntent();
        // A missing extra gives 0 for the device and null for the strings. The "Local" strings are
        // only shown in the labels, while fromDate and toDate are sent to the server.
        device_id = intent.getIntExtra("deviceId", 0);
        fromdate = intent.getStringExtra("fromDate");
        todate = intent.getStringExtra("toDate");

        txt_device.setText(intent.getStringExtra("deviceName"));
        txt_from_date.setText(intent.getStringExtra("fromDateLocal"));
        txt_to_date.setText(intent.getStringExtra("toDateLocal"));

        loadSummary();

    }

    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_pdf:

                break;

            // Any clicked view other than the PDF button closes the activity.
            default:
                finish();
                break;
        }
    }

    private void loadSummary() {
        displayDialog.showProgress();

        Retrofit retrofit = ApiClient.getRetrofit();
        WebServices apiService = retrofit.create(WebServices.class);

        // "All" is passed unchanged as the fourth argument of getIgnitionReport, alongside the
        // device and the two server-side dates.
        Call<List<IgnitionReportModel>> ignitionReportCall = apiService.getIgnitionReport(device_id, fromdate, todate,"All");

        ignitionReportCall.enqueue(new Callback<List<IgnitionReportModel>>() {
            @Override
            public void onResponse(Call<List<IgnitionReportModel>> call, Response<List<IgnitionReportModel>> response) {
                displayDialog.hideProgress();
                ignitionReports = (ArrayList<IgnitionReportModel>) response.body();
                displayValues();
            }

            @Override
            public void onFailure(Call<List<IgnitionReportModel>> call, Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
            }
        });
    }

    private void displayValues(){
        displayDialog.hideProgress();

        // A null body and an empty list both end in the same "No Data Found" snackbar, with no
        // adapter set on the list.
        if(ignitionReports != null){

            if(ignitionReports.size() > 0){

                lv_report.setAdapter(new IgnitionAdapter(ignitionReports));

            }else {
                displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
            }


        }else {
            displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
        }

    }

}
