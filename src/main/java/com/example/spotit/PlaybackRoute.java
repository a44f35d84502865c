/*
 * Replays a device's recorded route on a Google map for the time range passed in the launching
 * intent. onCreate wires the views, forwards lifecycle calls to the MapView and starts loadDevice,
 * whose success chains into loadPositions. Once both the position list and the map exist,
 * CalculateStoppage condenses the list in the background, attaches stoppage periods, builds the
 * marker icons and shows the first point. A Handler runnable then calls playRoute to draw one
 * segment per step, advancing the shared index i, while play_type and play_speed decide whether
 * the next step is posted and how soon. fillDeails renders the readings of the position drawn last
 * or of a tapped marker.
 */
package com.example.spotit;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import org.joda.time.Period;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PlaybackRoute extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Null until onMapReady runs, which is why the calculation, clearing and result display all
     * check it first.
     */
    private GoogleMap googleMap;
    private int device_id = 0;
    private DisplayDialog displayDialog;
    /**
     * Set by loadDevice before positions are ever requested, so fillDeails can read its name and
     * battery reference levels whenever a position is shown.
     */
    private Devices device;
    /**
     * Index of the point playRoute draws to next; it starts at 1 because each step joins point i-1
     * to point i. The runnable resets it to 1 after the last point, and onClick reads i == 1 as "a
     * replay starts from the beginning".
     */
    private int i = 1;
    /**
     * 0 keeps stepping at play_speed, 1 lets the current step finish and posts no further one, 2
     * steps every 25 ms.
     */
    private int play_type = 0;
    /**
     * fromdate and todate go to the route request and also bound the first and last stoppage
     * periods; address keeps the last usable address between positions.
     */
    private String fromdate = "", todate = "", address = "";

    /**
     * Starts empty so onMapReady does not start a calculation before data arrives; it is then
     * replaced by the response body, which can be null, and rewritten in place by
     * CalculateStoppage.
     */
    private ArrayList<DevicePositions> positions = new ArrayList<>();

    /**
     * Built on the background thread in CalculateStoppage; playRoute and onPostExecute use them
     * only after that task has run.
     */
    private BitmapDescriptor descriptorFlag, descriptorDot, descriptorStart, descriptorEnd;
    private SharedPrefClass session;
    Spinner sp_speed;

    ImageView img_sat, img_rssi, img_ingnees, img_fuel, img_intBattery, img_extBattery, img_pto;
    LinearLayout ll_details, ll_fuel, ll_extBattery, ll_intBattery, ll_sat, ll_rssi;


    TextView txt_datetime, txt_address, txt_speed, txt_ingnees, txt_intBattery, txt_rssi,
            txt_extBattery, txt_sat, txt_fuel, txt_distance, txt_licenseplate, txt_stoppage;
    TextView txt_from_date,txt_to_date;

    private Handler handler;
    private Runnable runnable;
    private MapView mapView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_playback_route);

        session = new SharedPrefClass(this);

        txt_from_date = (TextView) findViewById(R.id.txt_from_date);
        txt_to_date = (TextView) findViewById(R.id.txt_to_date);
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
        txt_fuel = findViewById(R.id.txt_fuel);
        sp_speed = (Spinner) findViewById(R.id.sp_speed);
        txt_rssi = findViewById(R.id.txt_rssi);
        txt_ingnees = findViewById(R.id.txt_ingnees);
        txt_address = findViewById(R.id.txt_address);
        txt_speed = findViewById(R.id.txt_speed);
        txt_stoppage = findViewById(R.id.txt_stoppage);
       txt_distance = findViewById(R.id.txt_distance);
        txt_datetime = findViewById(R.id.txt_datetime);
        img_extBattery = findViewById(R.id.img_extBattery);
        img_intBattery = findViewById(R.id.img_intBattery);
        img_fuel = findViewById(R.id.img_fuel);
        img_pto = findViewById(R.id.img_pto);
        img_sat = findViewById(R.id.img_sat);
        img_rssi = findViewById(R.id.img_rssi);
      img_ingnees = findViewById(R.id.img_ingnees);


        // A MapView hosted directly needs its lifecycle calls forwarded (onPause, onResume and
        // onDestroy below). onResume is called here so the map renders without waiting for the
        // activity callback.
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);
        displayDialog = new DisplayDialog(this);

        Intent intent = getIntent();
        // A missing extra yields device 0, which is still sent to the server as is.
        device_id = intent.getIntExtra("deviceId", 0);
        // Besides being sent to the server, these strings are parsed by the Joda DateTime string
        // constructor in CalculateStoppage, so they must be ISO-formatted.
        fromdate = intent.getStringExtra("fromDate");
        todate = intent.getStringExtra("toDate");

        // The local-time strings are only displayed and play no part in the requests.
        txt_from_date.setText(intent.getStringExtra("fromDateLocal"));
        txt_to_date.setText(intent.getStringExtra("toDateLocal"));

        handler = new Handler();
        // Each run draws one segment; the step repeats only through the postDelayed calls below,
        // so no loop blocks the main thread.
        runnable = new Runnable() {
            @Override
            public void run() {
                // Once i reaches the size there is no point i to draw to, so playback ends and i
                // returns to 1. For example, with 4 positions the steps draw 0-1, 1-2 and 2-3, and
                // the fourth run stops.
                if(positions==null||i>=positions.size()){
                    i=1;
                    handler.removeCallbacks(this);
                    return;
                }else{
                    playRoute();
                }
                // The mode is read after the step, so pressing stop still lets one pending step
                // draw before the chain ends.
                switch(play_type){
                    case 0:
                        handler.postDelayed(this, play_speed);
                        break;
                    case 1:
                        break;
                    case 2:
                        handler.postDelayed(this, 25);
                        break;
                }

            }
        };

        // The labels come from a resource array and are matched by text below, so the array
        // entries must match these cases exactly.
        final String[] strings = getResources().getStringArray(R.array.play_speed);
        ArrayAdapter<String> spnAdapter = new ArrayAdapter<String>(this,
                R.layout.layout_spinner, R.id.text1,  strings);
        spnAdapter.setDropDownViewResource(R.layout.layout_spinner);
        sp_speed.setAdapter(spnAdapter);
        sp_speed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white));
                // Delay in milliseconds between steps: "3x" gives 250 ms, four times as fast as
                // the 1000 ms of "1x". A label not listed leaves the previous delay in place.
                switch (strings[position]){
                    case "1x":
                        play_speed =1000;
                        break;
                    case "2x":
                        play_speed =500;
                        break;
                    case "3x":
                        play_speed =250;
                        break;
                    case "4x":
                        play_speed =100;
                        break;
                    case "5x":
                        play_speed =50;
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        loadDevice();
    }


    /**
     * Delay between normal-mode steps; 1000 ms matches the "1x" entry.
     */
    long play_speed = 1000;

    /**
     * Handles the screen's buttons by view id. Play and forward both restart the step chain, and
     * stop only changes the mode that the runnable reads.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_play) {
            // When starting over from the first point, the map is cleared so the old route, its
            // markers and the start marker from onPostExecute do not stay under the new drawing.
            if(i==1){
                if(googleMap!=null){
                    googleMap.clear();
                }
            }
            play_type=0;
            startPlay();
        } else if (v.getId() == R.id.btn_stop) {
            // No callback is removed here; the runnable simply posts no further step after its
            // next run. Play or forward resume from the current i.
            play_type=1;
        } else if (v.getId() == R.id.btn_forward) {
            // Forward does not clear the map, so it continues from wherever the replay stands.
            play_type=2;
            startPlay();
        }else if (v.getId() == R.id.btn_show) {
            // The button's tag records the panel state: "0" means hidden, so the panel and button
            // slide back to 0, and "1" means shown, so both slide down by the panel height.
            if(v.getTag().toString().equals("0")){

                UtilClass.animateTranslation(ll_details,0);
                UtilClass.animateTranslation(v, 0);
                ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                v.setTag("1");
            }else{
                UtilClass.animateTranslation(ll_details,ll_details.getHeight());
                UtilClass.animateTranslation(v, ll_details.getHeight());
                ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                v.setTag("0");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        // The playback loop ends with the screen, so it no longer draws on the map.
        handler.removeCallbacks(runnable);
        mapView.onDestroy();
    }


    /**
     * Removing any pending run before posting keeps a single chain of steps alive, so repeated
     * taps do not double the speed. The first step then runs after 500 ms.
     */
    private void startPlay() {
        if(handler!=null){
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable,500);
        }
    }

    /**
     * Shows the progress indicator that the later steps hide. Only the first device in the
     * response is used, and positions are requested only after it is stored.
     */
    private void loadDevice() {

        displayDialog.showProgress();
        Retrofit retrofit = ApiClient.getRetrofit();
        retrofit.create(WebServices.class).getSingleDevice(device_id).enqueue(new Callback<List<Devices>>() {
            @Override
            public void onResponse(Call<List<Devices>> call, Response<List<Devices>> response) {

                ArrayList<Devices> arr_devices = (ArrayList<Devices>) response.body();
                // An empty or missing device list hides the progress and says so, and positions
                // are never requested.
                if (arr_devices != null && arr_devices.size() > 0) {
                    device = arr_devices.get(0);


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


    /**
     * Loads the route points for the device and date range. Success always goes through
     * displayPlayBack, even when the body is null.
     */
    private void loadPositions() {

        Retrofit retrofit = ApiClient.getRetrofit();
        retrofit.create(WebServices.class).getRoutes(device_id, fromdate, todate).enqueue(new Callback<List<DevicePositions>>() {
            @Override
            public void onResponse(Call<List<DevicePositions>> call, Response<List<DevicePositions>> response) {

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




    /**
     * Hides the progress from loadDevice. When the map is not ready yet, nothing happens here and
     * onMapReady starts the calculation later.
     */
    private void displayPlayBack() {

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
        this.googleMap.setOnMarkerClickListener(this);
        // Either this method or displayPlayBack triggers the calculation, depending on which of
        // the map and the positions arrives second. A route request answered with an error status
        // leaves no list.
        if (positions != null && positions.size() > 0) {
            new CalculateStoppage().execute();
        }

    }



    /**
     * Condenses the raw positions into the points the replay visits. Every moving point is kept,
     * and a stationary point is kept only when it comes right before a moving one or is the last
     * point; those kept stationary points carry their stoppage Period.
     */
    private class CalculateStoppage extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            displayDialog.showProgress();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Example with motion flags F,F,T,T,F,F for points 0 to 5: point 2 brings in point 1
            // with a period from fromdate to its device time, points 2 and 3 are kept, and the
            // last point 5 gets a period from point 3's motion time to its own. The result is 1,
            // 2, 3, 5.
            ArrayList<DevicePositions> cal_positions = new ArrayList<>();

            for (int j = 0; j < positions.size(); j++) {
                DevicePositions current_pos = positions.get(j);
                if (current_pos.getAttributes().isMotion()) {
                    if (j != 0) {
                        DevicePositions prev_pos = positions.get(j - 1);
                        if (!prev_pos.getAttributes().isMotion()) {
                            Period period;
                            // Before anything has been kept, the stop is measured from the start
                            // of the range to the device time. After that it runs between the
                            // motion times of the stationary and the moving point.
                            if (cal_positions.size() > 0) {
                                period = new Period(new DateTime(prev_pos.getAttributes().getMotionTime()), new DateTime(current_pos.getAttributes().getMotionTime()));
                            } else {
                                period = new Period(new DateTime(fromdate), new DateTime(prev_pos.getDeviceTime()));
                            }
                            prev_pos.setPeriod(period);
                            cal_positions.add(prev_pos);
                        }
                    }
                    cal_positions.add(current_pos);
                } else {
                    // A final stationary point is kept so the replay ends where the device
                    // stopped; its stop runs to the end of the range unless earlier points were
                    // kept.
                    if (j == positions.size() - 1) {
                        Period period = new Period(new DateTime(current_pos.getDeviceTime()), new DateTime(todate));
                        if(cal_positions.size()>0){

                            // With earlier points kept, the period spans from the motion time of
                            // the last kept point to this point's motion time, replacing the
                            // range-end value computed above.
                            DevicePositions prev_pos = cal_positions.get(cal_positions.size() - 1);
                            period = new Period(new DateTime(prev_pos.getAttributes().getMotionTime()), new DateTime(current_pos.getAttributes().getMotionTime()));
                        }
                        current_pos.setPeriod(period);
                        cal_positions.add(current_pos);
                    }
                }
            }

            // The list is refilled in place, so the same object seen by the runnable and
            // onMarkerClick now holds the condensed points.
            positions.clear();
            positions.addAll(cal_positions);


            // The marker bitmaps are made here, off the main thread, and kept in fields for
            // playRoute.
            descriptorFlag = BitmapDescriptorFactory.fromBitmap(UtilClass.createFlagMarker(PlaybackRoute.this));
            descriptorDot = BitmapDescriptorFactory.fromBitmap(UtilClass.createArrowDotMarker(PlaybackRoute.this));

            descriptorStart = BitmapDescriptorFactory.fromBitmap(UtilClass.createDotMarker(PlaybackRoute.this, R.drawable.ic_moving));
            descriptorEnd = BitmapDescriptorFactory.fromBitmap(UtilClass.createDotMarker(PlaybackRoute.this, R.drawable.ic_disconnect));

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            displayDialog.hideProgress();

            if (googleMap != null) {
                if (positions.size() > 0) {

                    // Here i is still 1 after a fresh load, so this uses point 0. The marker tag 0
                    // lets onMarkerClick show that point's details.
                    final LatLng startLatLng = new LatLng(positions.get(i-1).getLatitude(), positions.get(i-1).getLongitude());
                   Marker marker =  googleMap.addMarker(new MarkerOptions()
                            .position(startLatLng)
                            .icon(descriptorStart));
                   marker.setTag(i-1);
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                            .target(startLatLng)
                            .zoom(15)
                            .build()));

                    fillDeails(positions.get(0));
                }
            }
        }

    }

    /**
     * Draws the step from point i-1 to point i and then advances i. The runnable's check keeps i
     * between 1 and size-1, so both indexes are valid.
     */
    private void playRoute() {

        LatLng startLng = new LatLng(positions.get(i - 1).getLatitude(), positions.get(i - 1).getLongitude());
        LatLng endLng = new LatLng(positions.get(i).getLatitude(), positions.get(i).getLongitude());
        ArrayList<LatLng> points = new ArrayList<>();
        points.add(startLng);
        points.add(endLng);
        PolylineOptions polylineOptions;

        // A two-point geodesic line, 10 pixels wide, in the primary color. Each step adds its own
        // line, so the route builds up piece by piece.
        polylineOptions = new PolylineOptions().width(10).color(getResources().getColor(R.color.colorPrimary));
        polylineOptions.addAll(points);
        polylineOptions.geodesic(true);
        // Drawing polyline in the Google Map for the i-th route
        googleMap.addPolyline(polylineOptions);

        // The start marker is drawn again on the first step, because the play button clears the
        // map before a fresh replay.
        if(i==1){
            Marker marker =  googleMap.addMarker(new MarkerOptions()
                    .position(startLng)
                    .icon(descriptorStart));
            marker.setTag(i-1);
        }

        //Adding end marker
        if(i==positions.size()-1){
            // The last point gets the end icon whatever its speed. The tag is the list index that
            // onMarkerClick uses to look the point up.
            Marker marker =  googleMap.addMarker(new MarkerOptions().position(endLng).icon(descriptorEnd));

            marker.setTag(i);
        }else{

            // A zero-speed point, such as a kept stoppage, is marked with a flag. Moving points
            // get a centered arrow dot turned to the travel direction.
            if (positions.get(i).getSpeed() == 0) {
                Marker marker = googleMap.addMarker(new MarkerOptions().position(endLng).icon(descriptorFlag));
                marker.setTag(i);
            }else{
                   Marker marker =  googleMap.addMarker(new MarkerOptions()
                            .position(endLng)
                           .anchor(0.5f,0.5f)
                            .icon(descriptorDot));

                   marker.setTag(i);

                // Heading from the previous point to this one, in degrees clockwise from north; 0
                // points north and 90 points east.
                float bearing =(float) SphericalUtil.computeHeading(startLng, endLng);

                   marker.setRotation(bearing);
                }

        }


        // The camera follows the newest point at zoom 15.
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(endLng)
                .zoom(15)
                .build()));

        fillDeails(positions.get(i));


        i++;
    }

    /**
     * Shows the details of the tapped point through its index tag. Returning false keeps the map's
     * default marker behavior.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        if (marker.getTag() != null) {
            fillDeails(positions.get((int) marker.getTag()));
        }
        return false;
    }

    /**
     * Fills the details panel from one position, scaling raw readings to percentages and coloring
     * them green or red. Rows whose reading is null are hidden.
     */
    private void fillDeails(final DevicePositions position) {


        txt_licenseplate.setText(device.getName());
        // An address of ",," is skipped, so the panel keeps showing the last usable address.
        if (!position.getAddress().equals(",,"))
            address = position.getAddress();
        // Only kept stoppage points carry a Period; all other points hide the stoppage line.
        if (position.getPeriod() != null) {
            txt_stoppage.setVisibility(View.VISIBLE);
            txt_stoppage.setText(String.format("Stoppage Time : %1$s", UtilClass.getDateTimeFromPeriod(position.getPeriod())));
        } else {
            txt_stoppage.setVisibility(View.GONE);
        }
        int speed = position.getSpeed();
        // The reading is parsed with Long.parseLong, so it must be a whole number. It is shown as
        // a share of the device's reference level.
        if(position.getAttributes().getBatteryIn()!=null){
            ll_intBattery.setVisibility(View.VISIBLE);
            long batteryIn = Long.parseLong(position.getAttributes().getBatteryIn());
            if (batteryIn != 0 && device.getAttributes().getBatteryLevelIn() != 0.0) {
                // The division is done in floating point because the reference level is
                // fractional. For example, 3600 against 4200 gives 85.71, which rounds to 86.
                int per = Math.round((batteryIn / device.getAttributes().getBatteryLevelIn()) * 100);
                txt_intBattery.setText(String.valueOf(per));
                txt_intBattery.setTextColor(getResources().getColor(R.color.green));
                img_intBattery.setColorFilter(ContextCompat.getColor(this, R.color.green), PorterDuff.Mode.SRC_IN);
            } else {
                txt_intBattery.setText("0");
                img_intBattery.setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_IN);
            }
        }else{
            ll_intBattery.setVisibility(View.GONE);
        }
            if(position.getAttributes().getBatteryEx()!=null) {
                ll_extBattery.setVisibility(View.VISIBLE);
                // The external battery follows the same rule as the internal one, against the
                // device's external reference level.
                long batteryEx = Long.parseLong(position.getAttributes().getBatteryEx());
                if (batteryEx != 0 && device.getAttributes().getBatteryLevelEx() != 0.0) {
                    int per = Math.round((batteryEx / device.getAttributes().getBatteryLevelEx()) * 100);
                    txt_extBattery.setText(String.valueOf(per));
                    txt_extBattery.setTextColor(getResources().getColor(R.color.green));
                    img_extBattery.setColorFilter(getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);
                } else {
                    txt_extBattery.setText("0");
                    img_extBattery.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
                }

            }else{
                ll_extBattery.setVisibility(View.GONE);
            }

            // Ignition is shown only as on or off, each with its own color.
            if (position.getAttributes().isIgnition()) {
                txt_ingnees.setText(R.string.on);
                txt_ingnees.setTextColor(getResources().getColor(R.color.green));
                img_ingnees.setColorFilter(ContextCompat.getColor(this, R.color.green), PorterDuff.Mode.SRC_IN);
            } else {
                txt_ingnees.setText(R.string.off);
                txt_ingnees.setTextColor(Color.RED);
                img_ingnees.setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_IN);
            }

            if(position.getAttributes().getSat()!=null){
                ll_sat.setVisibility(View.VISIBLE);
                // The sat value is scaled against 24: 6 gives 25, and any value up to 2.4 gives at
                // most 10, which is shown in red.
                int percent = Math.round((float) Double.parseDouble(position.getAttributes().getSat()) / 24 * 100);
                txt_sat.setText(String.valueOf(percent));

                if (percent <= 10) {
                    txt_sat.setTextColor(getResources().getColor(R.color.red));
                    img_sat.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
                } else {
                    txt_sat.setTextColor(getResources().getColor(R.color.green));
                    img_sat.setColorFilter(getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);
                }
            }else{
                ll_sat.setVisibility(View.GONE);
            }
            if(position.getAttributes().getRssi()!=null){

                ll_rssi.setVisibility(View.VISIBLE);
                // A nonzero rssi is scaled against 31: 15 gives 48.39, which rounds to 48. A zero
                // leaves the text empty with a red icon.
                double rssi = Double.parseDouble(position.getAttributes().getRssi());
                if (rssi != 0) {
                    long percent = Math.round(((float) rssi / 31.0) * 100);
                    txt_rssi.setText(String.valueOf(percent));
                    txt_rssi.setTextColor(getResources().getColor(R.color.green));
                    img_rssi.setColorFilter(ContextCompat.getColor(this, R.color.green), PorterDuff.Mode.SRC_IN);
                } else {
                    txt_rssi.setText("");
                    img_rssi.setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_IN);
                }

            }else{
                ll_rssi.setVisibility(View.GONE);
            }
            // Rounded total fuel in liters. Above 20 it shows green, from 1 to 20 red, and at 0 or
            // less the row is hidden.
            long fuel_val = Math.round(position.getAttributes().getTotalFuelLtrs() );
            txt_fuel.setText(String.format("%1$sL", fuel_val));
            if(fuel_val>20){
                ll_fuel.setVisibility(View.VISIBLE);
                img_fuel.setColorFilter(getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);
                txt_fuel.setTextColor(getResources().getColor(R.color.green));
            }else if(fuel_val>0){
                ll_fuel.setVisibility(View.VISIBLE);
                img_fuel.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
                txt_fuel.setTextColor(getResources().getColor(R.color.red));
            }else{
                ll_fuel.setVisibility(View.GONE);
            }

        // The listener is replaced on every call, so it always refers to the position now shown.
        // The two-tank dialog opens only when both readings are positive.
        ll_fuel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(position.getAttributes().getFuelLtrs()>0&&position.getAttributes().getFuelLtrs2()>0){
                    UtilClass.dialogDualFuel(PlaybackRoute.this, position.getAttributes().getFuelLtrs(), position.getAttributes().getFuelLtrs2());
                }
            }
        });
        if (position.getAttributes().getOdometer() != null) {
            // The odometer string is divided by 1000 in integer math, so 12345 shows as 12 kms.
            txt_distance.setText(String.format("Odometer : %1$s kms", Long.parseLong(position.getAttributes().getOdometer()) / 1000));
        } else {
            txt_distance.setText("");
        }


        // Green for 0 to 49, blue for 50 to 59, pink from 60 up. A negative speed leaves the
        // previous color.
        if (speed >= 0 && speed <= 49) {
            txt_speed.setTextColor(getResources().getColor(R.color.green));
        } else if (speed >= 50 && speed <= 59) {
            txt_speed.setTextColor(Color.BLUE);
        } else if (speed >= 60) {
            txt_speed.setTextColor(getResources().getColor(R.color.pink));
        }

        // The whole-number speed is shown with one decimal, so 42 becomes "42.0".
        txt_speed.setText(String.format("Speed: %s km/h", new DecimalFormat("0.0").format((speed))));
        txt_address.setText(address);
        // The server time is shown with the day, the short weekday and a 12-hour clock with an
        // AM/PM marker.
        txt_datetime.setText(new DateTime(position.getServerTime()).toString("dd MMM EE, yyyy hh:mm aa"));
        // The icon shows only when the stored session flag is set, yet its on or off image is
        // still chosen from each position.
        img_pto.setVisibility(session.getIsPto()? View.VISIBLE: View.GONE);
        if (position.getAttributes().getPto()) {
            img_pto.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pto_on));
        } else {
            img_pto.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pto_off));
        }

    }


}
