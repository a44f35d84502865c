/*
 * Shows PTO and ignition hours for one device and date range. onCreate reads the Intent extras
 * into fields and header labels, then loadSummary requests the rows with "day" as the fourth
 * argument. The callback stores the body in ptoHoursModel and calls displayValues, which fills the
 * RecyclerView and three summed totals. A network failure, a missing body or an empty list each
 * produce only a snackbar.
 */
package com.example.spotit.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.spotit.Adapters.PTOIgnHoursAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.pto.PtoIgnHoursModel;
import com.example.spotit.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PtoIgnitionHoursActivity extends AppCompatActivity {

    private DisplayDialog displayDialog;
    private int device_id = 0;
    private String fromdate = "";
    private String todate = "";
    /**
     * Replaced by the response body, which is null when none is returned; displayValues checks for
     * null before use.
     */
    ArrayList<PtoIgnHoursModel> ptoHoursModel = new ArrayList<>();
    private RecyclerView lv_report;
    private TextView txt_device, txt_from_date, txt_to_date, tvTotalTime, tvTotalPrdTime, tvTotalNonPrdTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_pto_ignition_hours);

        txt_device = findViewById(R.id.txt_device);
        txt_from_date = findViewById(R.id.txt_from_date);
        txt_to_date = findViewById(R.id.txt_to_date);
        tvTotalTime = findViewById(R.id.tvTotalTime);
        tvTotalPrdTime = findViewById(R.id.tvTotalPrdTime);
        tvTotalNonPrdTime = findViewById(R.id.tvTotalNonPrdTime);
        lv_report = findViewById(R.id.lv_report);
        displayDialog = new DisplayDialog(this);

        Intent intent = getIntent();
        // A missing extra gives 0 for the device and null for the strings. Only fromDate and
        // toDate go to the server, while the "Local" strings are shown in the labels.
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

        Call<List<PtoIgnHoursModel>> ptoHoursCall = apiService.getPTOIgnHours(device_id, fromdate, todate, "day");

        ptoHoursCall.enqueue(new Callback<List<PtoIgnHoursModel>>() {
            @Override
            public void onResponse(Call<List<PtoIgnHoursModel>> call, Response<List<PtoIgnHoursModel>> response) {
                displayDialog.hideProgress();
                ptoHoursModel = (ArrayList<PtoIgnHoursModel>) response.body();
                displayValues();
            }

            @Override
            public void onFailure(Call<List<PtoIgnHoursModel>> call, Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
            }
        });
    }

    private void displayValues() {
        displayDialog.hideProgress();

        // A null body and an empty list both show "No Data Found", with no adapter or totals set.
        if (ptoHoursModel != null) {

            if (ptoHoursModel.size() > 0) {

                // The layout manager and adapter are attached only when there are rows; a
                // RecyclerView without a layout manager shows none.
                lv_report.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                lv_report.setHasFixedSize(true);

                PTOIgnHoursAdapter adapter = new PTOIgnHoursAdapter(ptoHoursModel);
                lv_report.setAdapter(adapter);

                // The three totals are built in one pass and kept as longs so large sums do not
                // overflow. Ignition total time goes to tvTotalTime, moving time to tvTotalPrdTime
                // and idle time to tvTotalNonPrdTime. For example, two records with total times
                // 3600000 and 1800000 give 5400000 before formatting.
                long totalTime = 0, totalPrdTime=0, totalNonPrdTime=0;

                for (PtoIgnHoursModel phm : ptoHoursModel) {
                    totalTime += phm.getIgnTotalTime();
                    totalPrdTime += phm.getIgnMovingTime();
                    totalNonPrdTime += phm.getIgnIdleTime();
                }

                // Each total is formatted by the same getDateTimeFromMillis call used for single
                // rows, so the totals and the rows read alike.
                tvTotalTime.setText(UtilClass.getDateTimeFromMillis(totalTime));
                tvTotalPrdTime.setText(UtilClass.getDateTimeFromMillis(totalPrdTime));
                tvTotalNonPrdTime.setText(UtilClass.getDateTimeFromMillis(totalNonPrdTime));

            } else {
                displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
            }


        } else {
            displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
        }

    }
}
