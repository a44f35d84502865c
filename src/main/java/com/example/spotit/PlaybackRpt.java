/*
 * Shows a playback summary report for one vehicle over a time window passed in the launching
 * intent. onCreate reads the device id and server-format dates, fills the header labels from the
 * display strings, then loadReport starts three asynchronous requests: the fuel and playback
 * summary, and the ignition-off and ignition-on event lists. Each callback bumps a shared counter,
 * and the third to finish either draws the summary through displayData or, if it failed, only
 * hides the progress. Tapping the counts opens list dialogs built from the stored response, and
 * the playback button hands the route and toll lists to PlaybackMap through the application
 * object.
 */
package com.example.spotit;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.spotit.Adapters.HistoryEventAdapter;
import com.example.spotit.Adapters.PlaybackRefillAdapter;
import com.example.spotit.Adapters.PlaybackStopAdapter;
import com.example.spotit.Adapters.TollCrossAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.Events;
import com.example.spotit.Models.PlaybackResponse;
import com.example.spotit.Models.TollModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaybackRpt extends AppCompatActivity {
    private TextView txt_title,txt_from_date,txt_to_date,txt_vehicle_type,txt_ignition_on_off;
    private TextView txt_totalkm,txt_overspeed_km_small,txt_no_of_stop,txt_total_stop_time,txt_total_engine_hours,txt_total_idle_engine_hrs;
    private TextView txt_total_fuel_refill,txt_total_fuel_drain,txt_total_fuel_consumption,txt_avg_kmpl_approx,txt_no_of_fuel_refill,txt_no_of_toll;
    private DisplayDialog displayDialog;
    /**
     * Summary from getFuelAll; it stays null until that request returns a body, and every click
     * branch except the ignition one checks it before use.
     */
    private PlaybackResponse playbackResponse;
    /**
     * Replaced by CalculateTollModel with rows converted from the response's toll list, and shown
     * by dialogTollCrossedList.
     */
    private ArrayList<TollModel> tollModels = new ArrayList<>();
    /**
     * Holds ignition-off and ignition-on events together in one list; displayData sorts it by id
     * so the two kinds interleave in id order.
     */
    private ArrayList<Events> lst_ignition = new ArrayList<>();
    /**
     * api_calls counts finished requests, successful or failed, out of the three started in
     * loadReport; the summary is drawn only when it reaches 3.
     */
    private int device_id = 0,api_calls = 0;
    /**
     * Dates in the form sent to the server; the display forms go only into the date labels and are
     * read back from those labels when launching PlaybackMap.
     */
    private String fromdate = "",todate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the translucent flag lets the status bar take the solid primary color set on
        // the next line.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_playback_rpt);

        txt_title = findViewById(R.id.txt_title);
        txt_from_date = findViewById(R.id.txt_from_date);
        txt_to_date = findViewById(R.id.txt_to_date);
        txt_vehicle_type = findViewById(R.id.txt_vehicle_type);
        txt_totalkm = findViewById(R.id.txt_totalkm);
        txt_overspeed_km_small = findViewById(R.id.txt_overspeed_km_small);
        txt_no_of_stop = findViewById(R.id.txt_no_of_stop);
        txt_total_stop_time = findViewById(R.id.txt_total_stop_time);
        txt_total_engine_hours = findViewById(R.id.txt_total_engine_hours);
        txt_total_idle_engine_hrs = findViewById(R.id.txt_total_idle_engine_hrs);
        txt_total_fuel_refill = findViewById(R.id.txt_total_fuel_refill);
        txt_total_fuel_drain = findViewById(R.id.txt_total_fuel_drain);
        txt_total_fuel_consumption = findViewById(R.id.txt_total_fuel_consumption);
        txt_avg_kmpl_approx = findViewById(R.id.txt_avg_kmpl_approx);
        txt_no_of_fuel_refill = findViewById(R.id.txt_no_of_fuel_refill);
        txt_no_of_toll = findViewById(R.id.txt_no_of_toll);
        txt_ignition_on_off = findViewById(R.id.txt_ignition_on_off);

        displayDialog = new DisplayDialog(this);
        Intent intent = getIntent();
        // A missing deviceId extra gives 0, which is then sent as the device id in all three
        // requests.
        device_id = intent.getIntExtra("deviceId",0);
        fromdate = intent.getStringExtra("fromDate");
        todate = intent.getStringExtra("toDate");
        txt_from_date.setText(intent.getStringExtra("fromDateLocal"));
        txt_to_date.setText(intent.getStringExtra("toDateLocal"));
        txt_title.setText(intent.getStringExtra("deviceName"));
        txt_vehicle_type.setText(intent.getStringExtra("deviceType"));
        // Called last so the device id and dates above are set before the requests are built.
        loadReport();
    }

    /**
     * Dispatches on the clicked view's id; any id not matched by the branches below closes the
     * activity.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btn_playback) {
            if (playbackResponse == null)
                return;
            Intent intent = new Intent(getApplicationContext(), PlaybackMap.class);
            intent.putExtra("deviceId",device_id);
            intent.putExtra("deviceName",txt_title.getText().toString().trim());
            intent.putExtra("toDate",todate);
            intent.putExtra("toDateLocal",txt_to_date.getText().toString().trim());
            intent.putExtra("fromDate",fromdate);
            intent.putExtra("fromDateLocal",txt_from_date.getText().toString().trim());
            ((MainApplication)getApplication()).positions = playbackResponse.getRunList();
            ((MainApplication) getApplication()).tollLists = playbackResponse.getTollList();
            startActivity(intent);
        } else if (view.getId() == R.id.no_of_stop) {
            if (playbackResponse != null)
                dialogStopList();
        } else if (view.getId() == R.id.no_of_fuel_refill) {
            if (playbackResponse != null)
                dialogFuelRefillList();
        } else if (view.getId() == R.id.no_of_toll) {
            if (playbackResponse != null)
                new CalculateTollModel().execute();
        } else if (view.getId() == R.id.ignition_on_off) {
            // The ignition list is never null, so no check is needed; if neither event request
            // succeeded the dialog simply lists nothing.
            dialogIgnitionReport();
        } else
            finish();
    }

    /**
     * The three requests run side by side and may finish in any order; the shared counter, not the
     * order, decides when the summary is drawn.
     */
    private void loadReport() {
        displayDialog.showProgress();
        WebServices webServices = ApiClient.getRetrofit().create(WebServices.class);
        webServices.getFuelAll(device_id, fromdate, todate,300).enqueue(new Callback<PlaybackResponse>() {
            @Override
            public void onResponse(Call<PlaybackResponse> call, Response<PlaybackResponse> response) {
                api_calls++;
                // The body may be null on an error status; displayData then leaves the summary
                // blank.
                playbackResponse = response.body();
                if(api_calls == 3)
                    displayData();
            }
            @Override
            public void onFailure(Call<PlaybackResponse> call, Throwable t) {
                api_calls++;
                if(api_calls == 3)
                    displayDialog.hideProgress();
                // The snackbar appears on every failure of this request, even when it is not the
                // last of the three to finish.
                displayDialog.displaySnackbarBottom(android.R.id.content,"Network Connection Failed.");
            }
        });
        // Both event requests take a list of device ids, which here holds only this one device.
        ArrayList<Integer> deviceIds = new ArrayList<>();
        deviceIds.add(device_id);
        // Off events are appended to the shared list and the on request below appends to the same
        // list, so until displayData sorts it the list mixes both kinds in arrival order.
        webServices.getEvents(deviceIds,fromdate,todate,"ignitionOff").enqueue(new Callback<List<Events>>() {
            @Override
            public void onResponse(Call<List<Events>> call, Response<List<Events>> response) {
                api_calls++;
                if(response.body() != null)
                    lst_ignition.addAll(response.body());
                if(api_calls == 3)
                    displayData();
            }
            @Override
            public void onFailure(Call<List<Events>> call, Throwable t) {
                // Event-request failures show no message; they only count toward the three and may
                // close the progress.
                api_calls++;
                if (api_calls == 3)
                    displayDialog.hideProgress();
            }
        });
        webServices.getEvents(deviceIds,fromdate,todate,"ignitionOn").enqueue(new Callback<List<Events>>() {
            @Override
            public void onResponse(Call<List<Events>> call, Response<List<Events>> response) {
                api_calls++;
                if(response.body() != null)
                    lst_ignition.addAll(response.body());
                if(api_calls == 3)
                    displayData();
            }
            @Override
            public void onFailure(Call<List<Events>> call, Throwable t) {
                api_calls++;
                if (api_calls == 3)
                    displayDialog.hideProgress();
            }
        });
    }

    private void displayData() {
        // Sorts ascending by event id, e.g. ids 7 (on), 3 (off), 5 (on) become 3, 5, 7; this runs
        // before the null check so the ignition dialog is ordered even when the summary is
        // missing.
        Collections.sort(lst_ignition, new Comparator<Events>() {
            @Override
            public int compare(Events s1, Events s2) {
                return Long.compare(s1.getId(),s2.getId());
            }
        });
        // Hidden before the null check so the spinner closes even when nothing is drawn.
        displayDialog.hideProgress();
        // With no summary (an error status, or a failed request while an event request finished
        // last) the summary stays blank, as when a failure finishes last.
        if (playbackResponse == null)
            return;
        // Distances are rounded to whole numbers before formatting, e.g. a total of 12.6 is passed
        // to str_km as 13.
        txt_totalkm.setText(getString(R.string.str_km,Math.round(playbackResponse.getTotalKm())));
        txt_overspeed_km_small.setText(getString(R.string.str_km,Math.round(playbackResponse.getOverSpeedKm())));
        txt_no_of_stop.setText(String.valueOf(playbackResponse.getTotalStops()));
        // Stop, running and idle durations are each passed through
        // UtilClass.getDateTimeFromSeconds for display.
        txt_total_stop_time.setText(UtilClass.getDateTimeFromSeconds(playbackResponse.getStoppedHours()));
        txt_total_engine_hours.setText(UtilClass.getDateTimeFromSeconds(playbackResponse.getRunningHours()));
        txt_total_idle_engine_hrs.setText(UtilClass.getDateTimeFromSeconds(playbackResponse.getEngineIdleHours()));
        txt_total_fuel_refill.setText(getString(R.string.str_ltr,Math.round(playbackResponse.getTotalRefilledLitres())));
        // Drain is fixed text; no value from the response is read for it.
        txt_total_fuel_drain.setText("0 L");
        txt_total_fuel_consumption.setText(getString(R.string.str_ltr,Math.round(playbackResponse.getTotalFuelConsumption())));
        // Mileage is shown exactly as the response string, with no rounding or unit added.
        txt_avg_kmpl_approx.setText(playbackResponse.getMileage());
        txt_no_of_fuel_refill.setText(String.valueOf(playbackResponse.getNumberOfRefills()));
        // The toll count label is left unchanged when the response has no toll list.
        if (playbackResponse.getTollList() != null)
            txt_no_of_toll.setText(String.valueOf(playbackResponse.getTollList().size()));
        // The count covers on and off events together, so one full on/off cycle adds 2.
        if (lst_ignition != null)
            txt_ignition_on_off.setText(String.valueOf(lst_ignition.size()));
    }

    /**
     * Lists the response's stops in a titleless dialog; the caller must have checked that
     * playbackResponse is non-null.
     */
    public void dialogStopList() {
        Dialog dialog;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_stoplist);
        ListView lv_stoplist = dialog.findViewById(R.id.lv_stoplist);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        lv_stoplist.setAdapter(new PlaybackStopAdapter(playbackResponse.getStopList()));
        btn_cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the dialog's other window settings and
        // changes only width and height.
        params.copyFrom(dialog.getWindow().getAttributes());
        // The size is applied after show(); e.g. on a 1080 by 1920 screen the window becomes 1026
        // by 1728 pixels.
        params.width = (int) (displayMetrics.widthPixels * 0.95f);
        params.height = (int) (displayMetrics.heightPixels * 0.9f);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Same layout pattern and sizing as the stop dialog, listing the response's refill entries; it
     * also needs a non-null playbackResponse.
     */
    public void dialogFuelRefillList() {
        Dialog dialog;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_refill_list);
        ListView lv_refill_list = dialog.findViewById(R.id.lv_refill_list);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        lv_refill_list.setAdapter(new PlaybackRefillAdapter(playbackResponse.getRefillInfo()));
        btn_cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = (int) (displayMetrics.widthPixels * 0.95f);
        params.height = (int) (displayMetrics.heightPixels * 0.9f);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Reuses the toll-crossed layout with its own title to list the sorted ignition events, sized
     * to 98% by 95% of the screen.
     */
    public void dialogIgnitionReport() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tollcrossed);
        TextView txt_dialog_title = dialog.findViewById(R.id.txt_dialog_title);
        ListView lv_toll_list = dialog.findViewById(R.id.lv_toll_list);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        txt_dialog_title.setText(R.string.ignition_on_off_report);
        lv_toll_list.setAdapter(new HistoryEventAdapter(lst_ignition));
        btn_cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = (int) (displayMetrics.widthPixels * 0.98f);
        params.height = (int) (displayMetrics.heightPixels * 0.95f);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Shows tollModels, so it is meant to run after CalculateTollModel has replaced that list; it
     * is called from that task's onPostExecute.
     */
    public void dialogTollCrossedList() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tollcrossed);
        TextView txt_dialog_title = dialog.findViewById(R.id.txt_dialog_title);
        ListView lv_toll_list = dialog.findViewById(R.id.lv_toll_list);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        txt_dialog_title.setText(R.string.crossed_toll_lists);
        lv_toll_list.setAdapter(new TollCrossAdapter(this, tollModels));
        btn_cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = (int) (displayMetrics.widthPixels * 0.98f);
        params.height = (int) (displayMetrics.heightPixels * 0.95f);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Converts the raw toll list into TollModel rows in the background and then opens the toll
     * dialog; its String result is always null and is not read.
     */
    private class CalculateTollModel extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            displayDialog.showProgress();
            tollModels = new ArrayList<>();
        }
        @Override
        protected String doInBackground(Void... params) {
            // Runs on a worker thread with the activity as context; onClick checks
            // playbackResponse before starting this task.
            tollModels = UtilClass.getTollModels(PlaybackRpt.this,playbackResponse.getTollList());
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            displayDialog.hideProgress();
            // onPostExecute runs on the main thread, so the dialog can be built here once the
            // conversion is done.
            dialogTollCrossedList();
        }
    }
}
