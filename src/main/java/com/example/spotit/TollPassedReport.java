/*
 * Shows the tolls a vehicle crossed within a time range. onCreate reads the device id, the UTC
 * range and the display strings from the launching intent, then loadPositions requests toll
 * records through Retrofit. When the body is not null, CalculateTollModel turns the records into
 * TollModel rows on a background thread through UtilClass.getTollModels and binds them to the list
 * with TollCrossAdapter. A progress dialog stays up from the request until the rows are bound or
 * the request fails.
 */
package com.example.spotit;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.spotit.Adapters.TollCrossAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.PlaybackResponse;
import com.example.spotit.Models.PlaybackResponse.TollList;
import com.example.spotit.Models.TollModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TollPassedReport extends AppCompatActivity {
    private ListView lv_report;
    private ArrayList<TollModel> tollModels = new ArrayList<>();
    private ArrayList<PlaybackResponse.TollList> tollLists = new ArrayList<>();
    private int device_id = 0;
    private String fromdate = "", todate = "";
    private DisplayDialog displayDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));

        setContentView(R.layout.activity_toll_passed_report);
        lv_report = (ListView) findViewById(R.id.lv_report);
        TextView txt_device = (TextView) findViewById(R.id.txt_device);
        TextView txt_from_date = (TextView) findViewById(R.id.txt_from_date);
        TextView txt_to_date = (TextView) findViewById(R.id.txt_to_date);

        displayDialog = new DisplayDialog(this);

        Intent intent = getIntent();
        device_id = intent.getIntExtra("deviceId", 0);
        // These are the UTC strings sent to the API. The "Local" extras are used only for display.
        fromdate = intent.getStringExtra("fromDate");
        todate = intent.getStringExtra("toDate");
        txt_device.setText(intent.getStringExtra("deviceName"));
        txt_from_date.setText(intent.getStringExtra("fromDateLocal"));
        txt_to_date.setText(intent.getStringExtra("toDateLocal"));

        loadPositions();
    }

    /**
     * Closes the screen whatever view is passed.
     */
    public void onClick(View view) {
        finish();
    }

    private void loadPositions() {
        displayDialog.showProgress();

        Retrofit retrofit = ApiClient.getRetrofit();
        WebServices webServices = retrofit.create(WebServices.class);
        Call<List<TollList>> call = webServices.getTollData(device_id, fromdate, todate);
        call.enqueue(new Callback<List<TollList>>() {
            @Override
            public void onResponse(Call<List<TollList>> call, Response<List<TollList>> response) {
                // A null body, as for an error status, only hides the progress, and the list stays
                // empty.
                tollLists = (ArrayList<TollList>) response.body();
                if (tollLists != null) {
                    // The progress dialog shown in loadPositions stays up here, and onPostExecute
                    // hides it.
                    CalculateTollModel calculateTollModel = new CalculateTollModel();
                    calculateTollModel.execute();
                } else {
                    displayDialog.hideProgress();
                }
            }

            @Override
            public void onFailure(Call<List<TollList>> call, Throwable t) {
                // A transport failure hides the progress and reports the failure. No list is
                // bound.
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
            }
        });
    }

    private class CalculateTollModel extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            displayDialog.showProgress();
            // Resets the rows on the main thread before the background step replaces the whole
            // list.
            tollModels = new ArrayList<>();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the main thread and builds every row in one pass. The result is only read
            // in onPostExecute, back on the main thread.
            tollModels = UtilClass.getTollModels(TollPassedReport.this, tollLists);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            displayDialog.hideProgress();
            // Each run binds a new adapter, so the list shows only the latest result.
            TollCrossAdapter adapter = new TollCrossAdapter(TollPassedReport.this, tollModels);
            lv_report.setAdapter(adapter);
        }
    }
}
