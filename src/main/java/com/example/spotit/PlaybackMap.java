/*
 * Replays a device's recorded route on a Google map, with a chart of the same points. onCreate
 * takes the positions and the device from the application object. Once the map is ready,
 * CalculateStoppage builds the marker icons off the UI thread, then draws the route leg by leg,
 * adds the start, end, vehicle and toll markers and fills the details panel. Playback is a chain
 * of staticCarRunnable posts, each animating one leg, and it shares i, isStop and duration with
 * the buttons. Chart x values, marker tags and i are all indexes into positions, so each of them
 * reaches fillDeails.
 */
package com.example.spotit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.DevicePositions;
import com.example.spotit.Models.Devices;
import com.example.spotit.Models.TollModel;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaybackMap extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Two-decimal format for fuel and altitude in the chart popup, so 12.5 is shown as "12.50".
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    TextView txt_licenseplate, txt_intBattery, txt_extBattery, txt_sat, txt_rssi, txt_from_date, txt_to_date,
            txt_ingnees, txt_speed, txt_fuel, txt_distance, txt_datetime, txt_address, txt_stoppage;
    ImageView img_extBattery, img_intBattery, img_sat, img_rssi, img_ingnees, img_fuel, img_pto;
    LinearLayout ll_details,ll_fuel, ll_extBattery, ll_intBattery, ll_sat, ll_rssi;
    private CombinedChart chart;
    private GoogleMap googleMap;
    private DisplayDialog displayDialog;
    private Devices device;
    private CheckBox ch_speed, ch_fuel, ch_altitude;
    private BitmapDescriptor descriptorFlag, descriptorDot, descriptorStart, descriptorEnd, descriptorVehicle;
    /**
     * i is the playback index, the end point of the next leg to animate. It starts at 1 and stays
     * below positions.size() while a leg runs; it reaches size() when the route has finished.
     */
    private int device_id = 0, i = 1;
    /**
     * fromdate and todate are sent to the route request unchanged. address keeps the last usable
     * address, so a point whose address is ",," still shows the previous one.
     */
    private String fromdate = "", todate = "", address = "";
    private Marker marker;
    /**
     * Chart entries, marker tags and i are all indexes into this one list.
     */
    private ArrayList<DevicePositions> positions = new ArrayList<>();
    private ArrayList<TollModel> tollModels = new ArrayList<>();
    private Handler handler;
    private SharedPrefClass session;
    /**
     * Playback pace, multiplied by each leg's distance from UtilClass.findDistance. Play sets
     * 10000 and forward 2500, so forward runs four times as fast.
     */
    private long duration = 10000;
    /**
     * Only the end callback of a leg checks this, so the leg already running always finishes
     * first.
     */
    private boolean isStop = false;
    /**
     * Animator of the current or most recent leg; it is null until the first leg starts.
     */
    private ValueAnimator valueAnimator;
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_playbackmap);
        session = new SharedPrefClass(this);
        chart = findViewById(R.id.chart);
        ch_speed = findViewById(R.id.ch_speed);
        ch_fuel = findViewById(R.id.ch_fuel);
        ch_altitude = findViewById(R.id.ch_altitude);
        txt_from_date = findViewById(R.id.txt_from_date);
        txt_to_date = findViewById(R.id.txt_to_date);
        ll_details = findViewById(R.id.ll_details);
        ll_fuel = findViewById(R.id.ll_fuel);
        ll_extBattery = findViewById(R.id.ll_extBattery);
        ll_intBattery = findViewById(R.id.ll_intBattery);
        ll_sat = findViewById(R.id.ll_sat);
        ll_rssi = findViewById(R.id.ll_rssi);
        txt_licenseplate = findViewById(R.id.txt_licenseplate);
        txt_extBattery = findViewById(R.id.txt_extBattery);
        txt_intBattery = findViewById(R.id.txt_intBattery);
        txt_sat = findViewById(R.id.txt_sat);
        txt_rssi = findViewById(R.id.txt_rssi);
        txt_ingnees = findViewById(R.id.txt_ingnees);
        txt_address = findViewById(R.id.txt_address);
        txt_speed = findViewById(R.id.txt_speed);
        txt_stoppage = findViewById(R.id.txt_stoppage);
        txt_fuel = findViewById(R.id.txt_fuel);
        txt_distance = findViewById(R.id.txt_distance);
        txt_datetime = findViewById(R.id.txt_datetime);
        img_extBattery = findViewById(R.id.img_extBattery);
        img_intBattery = findViewById(R.id.img_intBattery);
        img_sat = findViewById(R.id.img_sat);
        img_rssi = findViewById(R.id.img_rssi);
        img_ingnees = findViewById(R.id.img_ingnees);
        img_fuel = findViewById(R.id.img_fuel);
        img_pto = findViewById(R.id.img_pto);
        // The chart is kept plain, without description, legend or x labels, because its x values
        // are only list indexes.
        chart.getDescription().setEnabled(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setHighlightFullBarEnabled(false);
        chart.getXAxis().setDrawLabels(false);
        chart.getLegend().setEnabled(false);
        mapView = findViewById(R.id.mapView);
        // A MapView needs its lifecycle forwarded by hand (onPause, onResume and onDestroy below).
        // onResume is called at once so that the map starts rendering.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);
        displayDialog = new DisplayDialog(this);
        Intent intent = getIntent();
        device_id = intent.getIntExtra("deviceId", 0);
        // The route request gets fromDate and toDate; the Local variants are only shown in the
        // header.
        fromdate = intent.getStringExtra("fromDate");
        todate = intent.getStringExtra("toDate");
        txt_from_date.setText(intent.getStringExtra("fromDateLocal"));
        txt_to_date.setText(intent.getStringExtra("toDateLocal"));
        // A new list holding the application's positions, so later changes to which entries the
        // application list holds don't reach this screen.
        positions = new ArrayList<>(((MainApplication) getApplication()).positions);
        handler = new Handler();
        // Looks up the device by id; with duplicate ids the last match wins.
        for (Devices devices : ((MainApplication) getApplication()).devices) {
            if (devices.getId() == device_id) {
                device = devices;
            }
        }
        // The chart depends only on positions, so it is built now, before the map is ready.
        initChart();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        } else if (view.getId() == R.id.btn_play) {
            // Before CalculateStoppage has created the vehicle marker, or with no positions, there
            // is nothing to play.
            if (marker == null)
                return;
            isStop = false;
            // Play uses the slow pace; see duration.
            duration = 10000;
            // Play keeps i where stop left it, so playback resumes mid-route. Only a finished
            // route, with i at size, restarts from the first leg.
            if (i >= positions.size()) {
                i = 1;
            }
            if (!marker.isVisible()) {
                marker.setVisible(true);
            }
            // Each press while no leg is running (re)posts the runnable, which then keeps itself
            // going from the animator's end callback. A press while a leg runs starts no second
            // chain: the running one goes on, at the new pace from its next leg.
            if (valueAnimator == null || !valueAnimator.isRunning()) {
                handler.removeCallbacks(staticCarRunnable);
                handler.post(staticCarRunnable);
            }
        } else if (view.getId() == R.id.btn_stop) {
            // The running leg still completes. Removing callbacks drops a leg that has been posted
            // but not yet started.
            isStop = true;
            if (staticCarRunnable != null)
                handler.removeCallbacks(staticCarRunnable);
        } else if (view.getId() == R.id.btn_forward) {
            if (marker == null)
                return;
            isStop = false;
            // Forward is play at a quarter of the time per distance, with the same resume and
            // restart rules.
            duration = 2500;
            if (i >= positions.size()) {
                i = 1;
            }
            if (!marker.isVisible()) {
                marker.setVisible(true);
            }
            if (valueAnimator == null || !valueAnimator.isRunning()) {
                handler.removeCallbacks(staticCarRunnable);
                handler.post(staticCarRunnable);
            }
        } else if (view.getId() == R.id.ch_speed) {
            // Each checkbox rebuilds the whole chart from all three checkbox states, so the order
            // of the clicks doesn't matter.
            reloadChart();
        } else if (view.getId() == R.id.ch_fuel) {
            reloadChart();
        } else if (view.getId() == R.id.ch_altitude) {
            reloadChart();
        } else if (view.getId() == R.id.btn_show) {
            // The panel's tag holds its state, "1" shown and "0" hidden, so the layout must set a
            // tag before the first click. Hiding slides the panel up by its own height; showing
            // slides it back to 0.
            if (ll_details.getTag().toString().equals("1")) {
                ll_details.animate().translationY(-(float) ll_details.getHeight()).setInterpolator(new AccelerateInterpolator(2)).start();
                ll_details.setTag("0");
            } else {
                ll_details.animate().translationY(0).setInterpolator(new AccelerateInterpolator(2)).start();
                ll_details.setTag("1");
            }
        } else if (view.getId() == R.id.btn_map_type) {
            // Switches between normal and hybrid; any other map type goes back to normal.
            if (googleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL)
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            else
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Fetches the device by id and on success chains into loadPositions. The progress shown here
     * is hidden by displayPlayBack or by one of the error branches.
     */
    private void loadDevice() {
        displayDialog.showProgress();
        WebServices apiInterface = ApiClient.getRetrofit().create(WebServices.class);
        apiInterface.getSingleDevice(device_id).enqueue(new Callback<List<Devices>>() {
            @Override
            public void onResponse(Call<List<Devices>> call, Response<List<Devices>> response) {
                // Only a non-empty list triggers loading the route. An empty or null body hides the
                // progress and says so.
                ArrayList<Devices> devices = (ArrayList<Devices>) response.body();
                if (devices != null && devices.size() > 0) {
                    device = devices.get(0);
                    loadPositions();
                } else {
                    displayDialog.hideProgress();
                    displayDialog.displaySnackbarBottom(android.R.id.content, "No Route Found");
                }
            }

            @Override
            public void onFailure(Call<List<Devices>> call, Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
            }
        });
    }

    private void loadPositions() {
        final WebServices apiInterface = ApiClient.getRetrofit().create(WebServices.class);
        apiInterface.getRoutes(device_id, fromdate, todate).enqueue(new Callback<List<DevicePositions>>() {
            @Override
            public void onResponse(Call<List<DevicePositions>> call, Response<List<DevicePositions>> response) {
                // This replaces the list. On a non-success response Retrofit gives a null body,
                // which displayPlayBack reports as no route.
                positions = (ArrayList<DevicePositions>) response.body();
                displayPlayBack();
            }

            @Override
            public void onFailure(Call<List<DevicePositions>> call, Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
            }
        });
    }

    private void displayPlayBack() {
        // A null list and an empty list end in the same message. If the map isn't ready yet,
        // nothing is drawn here; onMapReady starts the drawing when it runs.
        displayDialog.hideProgress();
        if (positions != null) {
            if (positions.size() > 0) {
                if (googleMap != null) {
                    new CalculateStoppage().execute();
                }
            } else {
                displayDialog.displaySnackbarBottom(android.R.id.content, "No Route Found");
            }
        } else {
            displayDialog.displaySnackbarBottom(android.R.id.content, "No Route Found");
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setOnMarkerClickListener(this);
        // This covers the usual case, where the positions came from the application and were ready
        // before the map was. A route request that failed with an error status leaves no list.
        if (positions != null && positions.size() > 0)
            new CalculateStoppage().execute();
        // Geofences are drawn whether or not there is a route.
        UtilClass.displayGeofences(googleMap, this);
    }

    /**
     * Draws one leg, from positions[position - 1] to positions[position], as a 5 px geodesic line
     * in the primary colour. CalculateStoppage calls it for position 1 through size - 1 in order.
     * The first leg also adds the start marker, tagged 0; the last leg adds the end marker, tagged
     * size - 1.
     */
    private void playRoute(int position) {
        LatLng origin = new LatLng(positions.get(position - 1).getLatitude(), positions.get(position - 1).getLongitude());
        LatLng destination = new LatLng(positions.get(position).getLatitude(), positions.get(position).getLongitude());
        ArrayList<LatLng> routes = new ArrayList<>();
        routes.add(origin);
        routes.add(destination);
        PolylineOptions polylineOptions = new PolylineOptions().width(5).color(getResources().getColor(R.color.colorPrimary));
        polylineOptions.addAll(routes);
        polylineOptions.geodesic(true);
        googleMap.addPolyline(polylineOptions);
        if (position == 1) {
            Marker marker = googleMap.addMarker(new MarkerOptions().position(origin).icon(descriptorStart));
            marker.setTag(position - 1);
        } else if (position == positions.size() - 1) {
            Marker marker = googleMap.addMarker(new MarkerOptions().position(destination).icon(descriptorEnd));
            marker.setTag(position);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers that carry an index tag (start, end and vehicle) fill the panel; toll
        // markers have none. Returning false keeps the map's default marker behaviour, such as
        // centring on the marker and showing its title.
        if (marker.getTag() != null) {
            fillDeails(positions.get((Integer) marker.getTag()));
        }
        return false;
    }

    /**
     * Renders one position into the details panel. Optional readings (the two batteries,
     * satellites, signal and odometer) hide or blank their row when absent. Present readings are
     * parsed from strings, so they must be numeric, or the parse call throws. The name and
     * configured battery levels come from the device field.
     */
    private void fillDeails(final DevicePositions position) {
        txt_licenseplate.setText(device.getName());
        // Skipping ",," lets the address field keep the last real address seen during playback or
        // selection.
        if (!position.getAddress().equals(",,"))
            address = position.getAddress();
        // Stop time is in seconds and is formatted by UtilClass.getDateTimeFromSeconds; zero or
        // less hides the row.
        if (position.getAttributes().getStopTime() > 0) {
            txt_stoppage.setVisibility(View.VISIBLE);
            txt_stoppage.setText(String.format("Stoppage Time : %1$s", UtilClass.getDateTimeFromSeconds(position.getAttributes().getStopTime())));
        } else
            txt_stoppage.setVisibility(View.GONE);
        int speed = position.getSpeed();
        if (position.getAttributes().getBatteryIn() != null) {
            ll_intBattery.setVisibility(View.VISIBLE);
            // The reading is shown against the device's configured internal level. A zero reading
            // or a zero configured level shows 0 with a red icon, and the division is skipped.
            long mbv = Long.parseLong(position.getAttributes().getBatteryIn());
            if (mbv != 0 && device.getAttributes().getBatteryLevelIn() != 0) {
                float progress = (mbv / device.getAttributes().getBatteryLevelIn()) * 100;
                int battery_level = Math.round(progress);
                txt_intBattery.setText(String.valueOf(battery_level));
                txt_intBattery.setTextColor(getResources().getColor(R.color.green));
                img_intBattery.setColorFilter(ContextCompat.getColor(this, R.color.green), PorterDuff.Mode.SRC_IN);
            } else {
                txt_intBattery.setText("0");
                img_intBattery.setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_IN);
            }
        } else {
            ll_intBattery.setVisibility(View.GONE);
        }
        if (position.getAttributes().getBatteryEx() != null) {
            ll_extBattery.setVisibility(View.VISIBLE);
            // The external battery follows the same rule against its own configured level.
            long mbvex = Long.parseLong(position.getAttributes().getBatteryEx());
            if (mbvex != 0 && device.getAttributes().getBatteryLevelEx() != 0) {
                float progress = (mbvex / device.getAttributes().getBatteryLevelEx()) * 100;
                int battery_ex = Math.round(progress);
                txt_extBattery.setText(String.valueOf(battery_ex));
                txt_extBattery.setTextColor(getResources().getColor(R.color.green));
                img_extBattery.setColorFilter(getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);
            } else {
                txt_extBattery.setText("0");
                img_extBattery.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
            }
        } else {
            ll_extBattery.setVisibility(View.GONE);
        }

        if (position.getAttributes().isIgnition()) {
            txt_ingnees.setText(R.string.on);
            txt_ingnees.setTextColor(getResources().getColor(R.color.green));
            img_ingnees.setColorFilter(ContextCompat.getColor(this, R.color.green), PorterDuff.Mode.SRC_IN);

        } else {
            txt_ingnees.setText(R.string.off);
            txt_ingnees.setTextColor(Color.RED);
            img_ingnees.setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_IN);
        }

        if (position.getAttributes().getSat() != null) {
            ll_sat.setVisibility(View.VISIBLE);
            // Satellite count as a percentage of 24: 12 satellites give 50 and show green. 2
            // satellites give 8 and show red, since 10 or less is red; 3 satellites give 13 and
            // show green.
            float sat = (float) Double.parseDouble(position.getAttributes().getSat());
            float progress = (sat / 24) * 100;
            int satellite = Math.round(progress);
            txt_sat.setText(String.valueOf(satellite));
            if (satellite <= 10) {
                txt_sat.setTextColor(getResources().getColor(R.color.red));
                img_sat.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
            } else {
                txt_sat.setTextColor(getResources().getColor(R.color.green));
                img_sat.setColorFilter(getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);
            }
        } else {
            ll_sat.setVisibility(View.GONE);
        }

        if (position.getAttributes().getRssi() != null) {
            ll_rssi.setVisibility(View.VISIBLE);
            // Signal value as a percentage of 31, so 15.5 gives 50. A zero value shows an empty
            // text with a red icon.
            double rssi = Double.parseDouble(position.getAttributes().getRssi());
            if (rssi != 0.0) {
                double progress = ((float) rssi / 31.0) * 100;
                long rssi_nwk = Math.round(progress);
                txt_rssi.setText(String.valueOf(rssi_nwk));
                txt_rssi.setTextColor(getResources().getColor(R.color.green));
                img_rssi.setColorFilter(ContextCompat.getColor(this, R.color.green), PorterDuff.Mode.SRC_IN);
            } else {
                txt_rssi.setText("");
                img_rssi.setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_IN);
            }
        } else {
            ll_rssi.setVisibility(View.GONE);
        }
        // Fuel is rounded to whole litres before the thresholds are applied. 20.4 rounds to 20 and
        // shows red, 20.6 rounds to 21 and shows green, and any value that rounds to 0 or below
        // hides the row.
        long round = Math.round(position.getAttributes().getTotalFuelLtrs());
        txt_fuel.setText(String.format("%1$sL", round));
        if (round > 20) {
            ll_fuel.setVisibility(View.VISIBLE);
            img_fuel.setColorFilter(getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);
            txt_fuel.setTextColor(getResources().getColor(R.color.green));
        } else if (round > 0) {
            ll_fuel.setVisibility(View.VISIBLE);
            img_fuel.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
            txt_fuel.setTextColor(getResources().getColor(R.color.red));
        } else {
            ll_fuel.setVisibility(View.GONE);
        }
        // The listener is replaced on every call, so it uses the position shown last. The
        // dual-tank dialog opens only when both tanks read above zero.
        ll_fuel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(position.getAttributes().getFuelLtrs() > 0 && position.getAttributes().getFuelLtrs2() > 0){
                    UtilClass.dialogDualFuel(PlaybackMap.this, position.getAttributes().getFuelLtrs(), position.getAttributes().getFuelLtrs2());
                }
            }
        });
        if (position.getAttributes().getOdometer() != null) {
            // The odometer value is divided by 1000 with integer division, so 12345 is shown as
            // "12 kms".
            long distance = Long.parseLong(position.getAttributes().getOdometer());
            txt_distance.setText(String.format("Odometer : %1$s kms", distance / 1000));
        } else {
            txt_distance.setText("");
        }
        // Speed bands: 0–49 green, 50–59 blue, 60 and above pink. A negative speed matches no band
        // and keeps the previous colour.
        if (speed >= 0 && speed <= 49) {
            txt_speed.setTextColor(getResources().getColor(R.color.green));
        } else if (speed >= 50 && speed <= 59) {
            txt_speed.setTextColor(Color.BLUE);
        } else if (speed >= 60) {
            txt_speed.setTextColor(getResources().getColor(R.color.pink));
        }
        DecimalFormat df = new DecimalFormat("0.0");
        // The whole-number speed is shown with one decimal, so 42 becomes "42.0".
        txt_speed.setText(String.format("Speed: %s km/h", df.format(speed)));
        txt_address.setText(address);
        // Joda formats the server time as day, short month, short weekday, year and 12-hour time
        // with an am/pm marker, in the default time zone.
        txt_datetime.setText(new DateTime(position.getServerTime()).toString("dd MMM EE, yyyy hh:mm aa"));
        // The PTO icon is visible only when the session enables it; its on/off image is updated
        // either way.
        img_pto.setVisibility(session.getIsPto() ? View.VISIBLE : View.GONE);
        if (position.getAttributes().getPto())
            img_pto.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pto_on));
        else
            img_pto.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pto_off));

    }

    /**
     * Each run animates one leg, from positions[i - 1] to positions[i], so it needs 1 <= i < size
     * and an existing vehicle marker. The leg lasts duration times the leg distance: a distance of
     * 0.5 lasts 5000 ms at the play pace and 1250 ms at forward. Every leg creates a new animator
     * and stores it in valueAnimator.
     */
    Runnable staticCarRunnable = new Runnable() {
        @Override
        public void run() {

            final LatLng startPosition = new LatLng(positions.get(i - 1).getLatitude(), positions.get(i - 1).getLongitude());
            final LatLng endPosition = new LatLng(positions.get(i).getLatitude(), positions.get(i).getLongitude());

            double dis = UtilClass.findDistance(startPosition.latitude, startPosition.longitude, endPosition.latitude, endPosition.longitude);
            valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration((long) (duration * dis));
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Linear blend of the two end points by the animated fraction. At 0.25 the
                    // marker is a quarter of the way from start to end in both latitude and
                    // longitude.
                    float v = animation.getAnimatedFraction();
                    double lng = v * endPosition.longitude + (1 - v)
                            * startPosition.longitude;
                    double lat = v * endPosition.latitude + (1 - v)
                            * startPosition.latitude;
                    LatLng newPos = new LatLng(lat, lng);
                    marker.setPosition(newPos);
                    // The heading is the same for the whole leg. moveCamera, not animateCamera, is
                    // used so that the camera follows every frame at zoom 18 without queuing
                    // animations.
                    final float bearing = (float) SphericalUtil.computeHeading(startPosition, endPosition);
                    marker.setRotation(bearing);
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition
                            (new CameraPosition.Builder().target(newPos)
                                    .zoom(18f).build()));
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // i moves forward before anything else, so the check below sees the index of
                    // the next leg.
                    i++;
                    // The details shown belong to the point the car has just reached, which is
                    // the start of the next leg, if any.
                    fillDeails(positions.get(i - 1));
                    // The chain ends at the last point, where i equals size and the next play
                    // restarts, or when stop was pressed.
                    if (i < positions.size() && !isStop) {
                        handler.post(staticCarRunnable);
                    } else
                        handler.removeCallbacks(staticCarRunnable);
                }
            });
            valueAnimator.start();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView gets the activity's pause and resume, as its lifecycle requires.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running leg is cancelled and pending legs are removed (after the cancel, whose end
        // callback posts the next leg), so that nothing touches the map after the activity is
        // destroyed.
        if (valueAnimator != null)
            valueAnimator.cancel();
        if (handler != null)
            handler.removeCallbacks(staticCarRunnable);
        mapView.onDestroy();
    }

    /**
     * Rebuilds the combined data from the checkboxes: speed bars when checked, otherwise an empty
     * bar data, plus fuel and altitude lines. The x-axis range set in initChart is not changed
     * here.
     */
    private void reloadChart() {
        chart.clear();
        CombinedData data = new CombinedData();
        if (ch_speed.isChecked())
            data.setData(generateSpeedData());
        else
            data.setData(new BarData());
        LineData lineData = new LineData();
        if (ch_fuel.isChecked())
            lineData.addDataSet(generateFuelData());
        if (ch_altitude.isChecked())
            lineData.addDataSet(generateAltitudeData());
        if (lineData.getDataSets().size() > 0)
            data.setData(lineData);
        if (data.getAllData().size() > 0) {
            chart.setData(data);
            chart.invalidate();
        }
    }

    private void initChart() {

        // This popup appears over a selected entry and shows that position's readings.
        MarkerView markerView = new YourMarkerView(getApplicationContext(), R.layout.layout_imarker);
        //set the marker to the chart
        chart.setMarker(markerView);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        // Both y axes start at zero; all three series are plotted against the left axis.
        rightAxis.setAxisMinimum(0);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setAxisMinimum(0f);
        // Granularity 1 matches the spacing of one entry per list index.
        xAxis.setGranularity(1f);

        CombinedData data = new CombinedData();
        data.setData(generateSpeedData());
        // The maximum is the last index plus 0.25, which leaves room for the right half (0.225) of
        // the last bar, whose width is 0.45. It is set only here, so later reloads keep it.
        xAxis.setAxisMaximum(data.getXMax() + 0.25f);

        chart.setData(data);
        chart.invalidate();
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                chart.getMarker().refreshContent(e, h);
                // Entries were created with x equal to their list index, so this gives the
                // position back.
                int index = (int) e.getX();

                fillDeails(positions.get(index));
                // The marker moves only for interior points, because it needs a previous point to
                // compute a heading, and only once CalculateStoppage has created it.
                if (index < positions.size() - 1 && index > 0 && marker != null) {
                    LatLng origin = new LatLng(positions.get(index - 1).getLatitude(), positions.get(index - 1).getLongitude());
                    final LatLng newPos = new LatLng(positions.get(index).getLatitude(), positions.get(index).getLongitude());
                    marker.setPosition(newPos);
                    final float bearing = (float) SphericalUtil.computeHeading(origin, newPos);
                    marker.setRotation(bearing);
                    // The camera animates to the previous point at zoom 12, not to the marker's
                    // new spot.
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition
                            (new CameraPosition.Builder().target(origin)
                                    .zoom(12).build()));
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * One bar per position, with x equal to its index and height equal to its speed, purple with
     * value labels of size 8.
     */
    private BarData generateSpeedData() {
        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int index = 0; index < positions.size(); index++)
            entries.add(new BarEntry(index, positions.get(index).getSpeed()));
        BarDataSet set = new BarDataSet(entries, "Speed");
        set.setColor(Color.rgb(83, 31, 136));
        set.setValueTextColor(Color.rgb(83, 31, 136));
        set.setValueTextSize(8f);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        BarData data = new BarData(set);
        data.setBarWidth(0.45f);
        return data;
    }

    /**
     * Fuel line of the first tank's litres (getFuelLtrs) per index, without circles or value
     * labels.
     */
    private LineDataSet generateFuelData() {
        ArrayList<Entry> entries = new ArrayList<>();
        for (int index = 0; index < positions.size(); index++)
            entries.add(new Entry(index, (float) positions.get(index).getAttributes().getFuelLtrs()));
        LineDataSet set = new LineDataSet(entries, "Fuel");
        set.setColor(Color.rgb(236, 37, 21));
        set.setLineWidth(1f);
        set.setDrawCircles(false);
        set.setDrawValues(false);
        set.setValueTextSize(8f);
        set.setValueTextColor(Color.rgb(236, 37, 21));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        return set;
    }

    /**
     * Altitude line in green per index. Its value text colour is set, but value labels are turned
     * off.
     */
    private LineDataSet generateAltitudeData() {
        ArrayList<Entry> entries = new ArrayList<>();
        for (int index = 0; index < positions.size(); index++)
            entries.add(new Entry(index, positions.get(index).getAltitude()));
        LineDataSet set = new LineDataSet(entries, "Altitude");
        set.setColor(Color.rgb(0, 114, 46));
        set.setLineWidth(1f);
        set.setDrawCircles(false);
        set.setDrawValues(false);
        set.setValueTextSize(8f);
        set.setValueTextColor(Color.rgb(236, 37, 21));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        return set;
    }

    /**
     * Popup text for the selected entry: speed, fuel only when above zero, and altitude, all read
     * from positions at the entry's x.
     */
    public class YourMarkerView extends MarkerView {
        /**
         * Field initializers run after the MarkerView constructor has inflated layoutResource, so
         * this lookup finds the popup's own text view.
         */
        private TextView tvContent = findViewById(R.id.txt_marker);
        private MPPointF mOffset;

        public YourMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
        }

        // callbacks everytime the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            // x is the list index, as in every chart series here.
            DevicePositions p = positions.get((int) e.getX());
            String position = "Speed : " + p.getSpeed();
            if (p.getAttributes().getFuelLtrs() > 0)
                position += "\nFuel : " + format.format(p.getAttributes().getFuelLtrs());
            position += "\nAltitude : " + format.format(p.getAltitude());
            tvContent.setText(position);

            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // The offset is computed once, on the first call, and cached, so later size changes
            // don't move it.
            if (mOffset == null) {
                // shift the marker to the left of and above the selected point
                mOffset = new MPPointF(-(getWidth() * 2), -getHeight());
            }
            return mOffset;
        }
    }

    /**
     * Builds the icons and toll data in the background, then draws everything on the UI thread in
     * onPostExecute.
     */
    private class CalculateStoppage extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            displayDialog.showProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The bitmaps are made off the UI thread. The vehicle icon depends on the device's
            // category, so device must be set before this runs.
            descriptorFlag = BitmapDescriptorFactory.fromBitmap(UtilClass.createFlagMarker(PlaybackMap.this));
            descriptorDot = BitmapDescriptorFactory.fromBitmap(UtilClass.createArrowDotMarker(PlaybackMap.this));
            descriptorStart = BitmapDescriptorFactory.fromBitmap(UtilClass.createDotMarker(PlaybackMap.this, R.drawable.ic_moving));
            descriptorEnd = BitmapDescriptorFactory.fromBitmap(UtilClass.createDotMarker(PlaybackMap.this, R.drawable.ic_disconnect));
            int drawable = UtilClass.getVehicleDrawable(PlaybackMap.this, device.getCategory(), "moving", 10);
            descriptorVehicle = BitmapDescriptorFactory.fromBitmap(UtilClass.createCustomMarker(PlaybackMap.this, drawable));
            // Toll data is optional. Without it, tollModels keeps its previous contents, which are
            // empty the first time.
            if (((MainApplication) getApplication()).tollLists != null) {
                tollModels = UtilClass.getTollModels(PlaybackMap.this, ((MainApplication) getApplication()).tollLists);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            displayDialog.hideProgress();
            if (googleMap != null) {
                if (positions.size() > 0) {
                    // onPostExecute already runs on the UI thread, so runOnUiThread runs each
                    // playRoute at once and the legs are drawn in order.
                    for (int i = 1; i < positions.size(); i++) {
                        final int finalI = i;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playRoute(finalI);
                            }
                        });
                    }
                    LatLng latLngStart = new LatLng(positions.get(0).getLatitude(), positions.get(0).getLongitude());
                    // The vehicle marker starts on the first point. The i below is the playback
                    // field, not the loop variable; it is 1 on a first draw, so the tag is 0.
                    marker = googleMap.addMarker(new MarkerOptions().position(latLngStart).icon(descriptorVehicle));
                    marker.setTag(i - 1);
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition
                            (new CameraPosition.Builder().target(latLngStart)
                                    .zoom(12).build()));
                    // The panel starts with the first point, which matches where the vehicle
                    // marker is placed.
                    fillDeails(positions.get(0));

                    // Toll markers get a title but no tag, so onMarkerClick leaves the panel alone
                    // for them.
                    for (TollModel model : tollModels) {
                        LatLng latLng = new LatLng(model.getLatitude(), model.getLongitude());
                        googleMap.addMarker(new MarkerOptions().position(latLng).title(model.getTollplazaname()).icon(BitmapDescriptorFactory.fromResource(UtilClass.getTollIcon(model.getType()))));
                    }
                }
            }
        }
    }
}
