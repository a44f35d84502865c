/*
 * Shows the account's tracked vehicles in a list or map fragment, with status filter toggles, a
 * search box, a start-side drawer of menus and reports, and an end-side drawer of per-status
 * counts. On create it requests devices, positions, geofences and tolls at the same time. Once
 * both devices and positions have arrived, combineList joins them, sorts by name, publishes the
 * result on MainApplication.devices, counts statuses, saves the id list and starts and binds
 * LocalNotifyService. The bound service then pushes single device updates into liveUpdateDevice,
 * while a repeating handler copies the counts into the labels every two seconds.
 */
package com.example.spotit;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.ApiSpotit;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.AppUtils.ServiceBinder;
import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.Models.DevicePositions;
import com.example.spotit.Models.Devices;
import com.example.spotit.Models.GeofenceModel;
import com.example.spotit.Models.TollModel;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click handler for its views; onClick tells them apart by id, and only the four
 * status labels are wired to it in this class's own code.
 */
public class Dashboard extends AppCompatActivity implements View.OnClickListener {

    /**
     * Collapsible drawer sections; onClick toggles each one and swaps the arrow icon on its title.
     */
    ExpandableLinearLayout el_pto_report, el_report, el_driver, el_fuel;
    CheckBox ch_notification;
    LinearLayout ll_option;
    EditText ed_search;
    DrawerLayout drawer_layout;
    ImageButton btn_count;
    /**
     * txt_moving, txt_idle, txt_stopped and txt_disconnect are status filter toggles whose
     * selected state records whether their key is in filters.
     */
    TextView txt_moving, txt_idle, txt_stopped, txt_disconnect, txt_version,txt_driver;
    /**
     * Count labels in the end drawer: the total is set by calculateCount, the four status counts
     * by its repeating runnable.
     */
    TextView txt_cnt_total, txt_cnt_moving, txt_cnt_idle, txt_cnt_stop, txt_cnt_disconect,txt_pto;
    TextView txt_rpt_temperature,txt_rpt_route,txt_rpt_trip,txt_rpt_consolidated,txt_rpt_speed;
    TextView txt_fuel;

    /**
     * The content fragment currently shown; the shown code only ever assigns a new DevicesInList
     * or DevicesInMap, and many methods cast it to one of those two.
     */
    private Fragment fragment;
    /**
     * Keys of the selected status toggles, in the order they were selected.
     */
    private ArrayList<String> filters = new ArrayList<>();
    /**
     * Rebuilt from filters with a comma before each key, e.g. ",moving,idle"; empty when no toggle
     * is selected.
     */
    private String filterString = "";
    /**
     * Extra distance hide() moves the bottom bar and count button beyond their own height.
     */
    private float fab_margin = 0;
    private SharedPrefClass session;
    private DisplayDialog displayDialog;

    /**
     * Non-null after onCreate; replaced by each devices response body and filled with positions by
     * combineList.
     */
    private ArrayList<Devices> lst_devices;
    /**
     * Replaced by each positions response body; combineList matches its entries to devices by id.
     */
    private ArrayList<DevicePositions> lst_positions;
    private boolean bounded = false;

    /**
     * Written by calculateCount and updateCountLable, read by the refresh runnable, so the labels
     * show whichever count ran last.
     */
    private int moving = 0, idle = 0, stop = 0, disconnect = 0;
    /**
     * Kept as fields so an earlier refresh loop can be removed before a new one starts, and again
     * in onDestroy.
     */
    private Handler handler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view lookup below needs the content view to be set first.
        setContentView(R.layout.activity_dashboard);

        drawer_layout = findViewById(R.id.drawer_layout);
        el_report = findViewById(R.id.el_report);
        el_pto_report = findViewById(R.id.el_pto_report);
        el_driver = findViewById(R.id.el_driver);
        ch_notification = findViewById(R.id.ch_notification);
        ed_search = findViewById(R.id.ed_search);
        txt_version = findViewById(R.id.txt_version);
        txt_pto = findViewById(R.id.txt_pto);
        txt_rpt_temperature = findViewById(R.id.txt_rpt_temperature);
        txt_rpt_route = findViewById(R.id.txt_rpt_route);
        txt_rpt_trip = findViewById(R.id.txt_rpt_trip);
        txt_rpt_consolidated = findViewById(R.id.txt_rpt_consolidated);
        txt_rpt_speed = findViewById(R.id.txt_rpt_speed);
        txt_driver = findViewById(R.id.txt_driver);
        el_fuel = findViewById(R.id.el_fuel);
        txt_fuel = findViewById(R.id.txt_fuel);
        txt_moving = findViewById(R.id.txt_moving);
        txt_idle = findViewById(R.id.txt_idle);
        txt_stopped = findViewById(R.id.txt_stopped);
        txt_disconnect = findViewById(R.id.txt_disconnect);
        txt_cnt_total = findViewById(R.id.txt_cnt_total);
        txt_cnt_moving = findViewById(R.id.txt_cnt_moving);
        txt_cnt_idle = findViewById(R.id.txt_cnt_idle);
        txt_cnt_stop = findViewById(R.id.txt_cnt_stop);
        txt_cnt_disconect = findViewById(R.id.txt_cnt_disconect);
        btn_count = findViewById(R.id.btn_count);
        ll_option = findViewById(R.id.ll_option);

        // Only these four status labels are attached to onClick in code.
        txt_moving.setOnClickListener(this);
        txt_idle.setOnClickListener(this);
        txt_stopped.setOnClickListener(this);
        txt_disconnect.setOnClickListener(this);

        displayDialog = new DisplayDialog(Dashboard.this);

        session = new SharedPrefClass(Dashboard.this);

        // A transparent scrim leaves the screen behind an open drawer undimmed.
        drawer_layout.setScrimColor(Color.TRANSPARENT);


        // The PTO menu entry is shown only when the session flag is set.
        if(session.getIsPto())
        {
            txt_pto.setVisibility(View.VISIBLE);
        }
        else
        {
            txt_pto.setVisibility(View.GONE);
        }

        // getDimensionPixelSize gives whole pixels, kept as a float for the translation maths in
        // hide().
        fab_margin = getResources().getDimensionPixelSize(R.dimen.fab_margin);
        // Both lists start empty so the size checks in the response callbacks and in
        // bindNotifyService work before any data has arrived.
        lst_devices = new ArrayList<Devices>();
        lst_positions = new ArrayList<DevicePositions>();

        PackageManager manager = getPackageManager();
        if (manager != null) {
            try {
                // Shows the installed version name; if the package lookup fails the label keeps
                // its layout text and the error is only printed.
                String version = manager.getPackageInfo(getPackageName(), 0).versionName;
                txt_version.setText(String.format("Version %1$s", version));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The checkbox starts from the stored preference; onClick writes each change back to it.
        ch_notification.setChecked(session.getNotification());
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Each keystroke hands the new search text to the current fragment and reapplies
                // the current status filter, so search and filter narrow the list together.
                if (fragment instanceof DevicesInList) {
                    ((DevicesInList) fragment).updateSearchText(charSequence.toString());
                    ((DevicesInList) fragment).applyFilter(filterString);
                } else {
                    ((DevicesInMap) fragment).updateSearchText(charSequence.toString());
                    ((DevicesInMap) fragment).applyFilter(filterString);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btn_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The count button toggles the end drawer without affecting the start drawer.
                if (drawer_layout.isDrawerOpen(Gravity.END)) {
                    drawer_layout.closeDrawer(Gravity.END);
                } else {
                    drawer_layout.openDrawer(Gravity.END);
                }
            }
        });

        // Each report entry is shown only when the session grants the matching role.
        txt_rpt_temperature.setVisibility(session.getTempRole() ? View.VISIBLE : View.GONE);
        txt_rpt_route.setVisibility(session.getTravelPathRole() ? View.VISIBLE : View.GONE);
        txt_rpt_trip.setVisibility(session.getTripRole() ? View.VISIBLE : View.GONE);
        txt_rpt_consolidated.setVisibility(session.getConsolidateRole() ? View.VISIBLE : View.GONE);
        txt_fuel.setVisibility(session.getFuelRole() ? View.VISIBLE : View.GONE);
        txt_rpt_speed.setVisibility(session.getSpeedRole() ? View.VISIBLE : View.GONE);
        txt_driver.setVisibility(session.getDriverRole() ? View.VISIBLE : View.GONE);

        // The list fragment is set before loading starts, so the load callbacks already have a
        // fragment to refresh.
        fragment = new DevicesInList();
        replaceFragment();
        loadDevices();
    }

    /**
     * Creates the fragment's arguments from the current filter string ("FilterStr") and trimmed
     * search text ("SearchStr"), so a fresh list or map fragment opens with the same narrowing,
     * then swaps it into the frame.
     */
    private void replaceFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("FilterStr", filterString);
        bundle.putString("SearchStr", ed_search.getText().toString().trim());
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        // onBackPressed never calls super, so the back key does not pop these entries; it switches
        // the map back to a new list fragment itself.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Binds again each time the activity comes to the front; bindNotifyService does nothing
        // until a device list has loaded.
        bindNotifyService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // bounded becomes true as soon as the bind is asked for, so a bind that has not connected
        // yet is unbound here too.
        if (bounded) {
            unbindService(mConnection);
            bounded = false;
        }
    }

    /**
     * On connection, registers a listener through which the service hands over one updated device
     * at a time, and each one goes to liveUpdateDevice.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Also set here, so the flag holds after a bind made while it was already false.
            bounded = true;
            ServiceBinder serviceBinder = (ServiceBinder) iBinder;
            serviceBinder.setListener(list -> liveUpdateDevice(list));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Called by the system when the connection is lost; clearing the flag stops onPause
            // and onDestroy from unbinding a lost connection.
            bounded = false;
        }
    };

    /**
     * Back closes the start drawer first, then the end drawer, then turns the map view back into
     * the list view, and only on the list view closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (drawer_layout.isDrawerOpen(Gravity.START)) {
            drawer_layout.closeDrawer(Gravity.START);
        } else if (drawer_layout.isDrawerOpen(Gravity.END)) {
            drawer_layout.closeDrawer(Gravity.END);
        } else {
            if (fragment instanceof DevicesInMap) {
                fragment = new DevicesInList();
                replaceFragment();
            } else {
                finish();
            }
        }
    }

    /**
     * Checks ids one after another: the four status labels by their fields' ids, the rest by
     * resource ids. Each report entry opens TimeFilter with a different "Type" extra naming the
     * report.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        if (view.getId() == txt_moving.getId()) {
            // Tapping the same label twice adds "moving" and then removes it again.
            updateFilterText("moving", txt_moving);
        } else if (view.getId() == txt_idle.getId()) {
            updateFilterText("idle", txt_idle);
        } else if (view.getId() == txt_stopped.getId()) {
            updateFilterText("stop", txt_stopped);
        } else if (view.getId() == txt_disconnect.getId()) {
            updateFilterText("disconect", txt_disconnect);
        } else if (view.getId() == R.id.btn_menu) {
            // The menu button toggles the start drawer.
            updateDrawer();
        } else if (view.getId() == R.id.txt_listview) {
            // Tapping the view already shown does nothing, so the fragment and its state are not
            // rebuilt.
            if (!(fragment instanceof DevicesInList)) {
                fragment = new DevicesInList();
                replaceFragment();
            }
        } else if (view.getId() == R.id.txt_mapview) {
            if (!(fragment instanceof DevicesInMap)) {
                fragment = new DevicesInMap();
                replaceFragment();
            }
        } else if (view.getId() == R.id.txt_logout) {
            // Logging out waits for the server call; the session is cleared only in its response
            // callback.
            deleteMobileUser();
        } else if (view.getId() == R.id.txt_dashboard) {
            if (drawer_layout.isDrawerOpen(Gravity.START)) {
                drawer_layout.closeDrawer(Gravity.START);
            }
        } else if (view.getId() == R.id.txt_playback) {
            Intent intent = new Intent(getApplicationContext(), TimeFilter.class);
            intent.putExtra("Type", "Playback");
            startActivity(intent);
        } else if (view.getId() == R.id.txt_report) {
            // Expands or collapses the reports section and points the right-side arrow to match;
            // the left icon stays the same.
            TextView title = (TextView) view;
            if (el_report.isExpanded()) {
                el_report.collapse();
                title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_report), null, getResources().getDrawable(R.drawable.ic_arrow_down), null);
            } else {
                el_report.expand();
                title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_report), null, getResources().getDrawable(R.drawable.ic_arrow_up), null);
            }
        } else if (view.getId() == R.id.txt_pto) {
            TextView title = (TextView) view;
            if (el_pto_report.isExpanded()) {
                el_pto_report.collapse();
                title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pto_on), null, getResources().getDrawable(R.drawable.ic_arrow_down), null);
            } else {
                el_pto_report.expand();
                title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pto_on), null, getResources().getDrawable(R.drawable.ic_arrow_up), null);
            }
        } else if (view.getId() == R.id.txt_fuel) {
            TextView title = (TextView) view;
            if (el_fuel.isExpanded()) {
                el_fuel.collapse();
                title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_fuel), null, getResources().getDrawable(R.drawable.ic_arrow_down), null);
            } else {
                el_fuel.expand();
                title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_fuel), null, getResources().getDrawable(R.drawable.ic_arrow_up), null);
            }
        } else if (view.getId() == R.id.txt_driver) {
            TextView title = (TextView) view;
            if (el_driver.isExpanded()) {
                el_driver.collapse();
                title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_driver), null, getResources().getDrawable(R.drawable.ic_arrow_down), null);
            } else {
                el_driver.expand();
                title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_driver), null, getResources().getDrawable(R.drawable.ic_arrow_up), null);
            }
        } else if (view.getId() == R.id.txt_rpt_route) {
            Intent intent = new Intent(getApplicationContext(), TimeFilter.class);
            intent.putExtra("Type", "Travelled Path Report");
            startActivity(intent);
        } else if (view.getId() == R.id.txt_rpt_trip) {
            Intent intent = new Intent(getApplicationContext(), TimeFilter.class);
            intent.putExtra("Type", "Trip Summary");
            startActivity(intent);
        }else if (view.getId() == R.id.txt_rpt_datewise) {
            Intent intent = new Intent(getApplicationContext(), TimeFilter.class);
            intent.putExtra("Type", "Daywise Trip Summary");
            startActivity(intent);
        }else if (view.getId() == R.id.txt_rpt_consolidated) {
            Intent intent = new Intent(getApplicationContext(), TimeFilter.class);
            intent.putExtra("Type", "Consolidated Trip Summary");
            startActivity(intent);
        } else if (view.getId() == R.id.btn_reload) {
            // Reload shows the progress dialog again and resends all four requests.
            loadDevices();
        } else if (view.getId() == R.id.ch_notification) {
            // The checkbox value is saved the moment it is tapped.
            session.setKeyNotification(ch_notification.isChecked());
        } else if (view.getId() == R.id.txt_notification) {
            Intent intent = new Intent(getApplicationContext(), TimeFilter.class);
            intent.putExtra("Type", "Notifications");
            startActivity(intent);
        } else if (view.getId() == R.id.txt_profile) {
            startActivity(new Intent(Dashboard.this, Profile.class));
        } else if (view.getId() == R.id.txt_share) {
            startActivity(new Intent(Dashboard.this, ShareMultipleDevice.class));
        } else if (view.getId() == R.id.txt_rpt_temperature) {
            Intent intent = new Intent(getApplicationContext(), TimeFilter.class);
            intent.putExtra("Type", "Temperature Report");
            startActivity(intent);
        } else if (view.getId() == R.id.txt_rpt_toll) {
            Intent intent = new Intent(getApplicationContext(), TimeFilter.class);
            intent.putExtra("Type", "Crossed Toll Report");
            startActivity(intent);
        } else if (view.getId() == R.id.txt_rpt_speed) {
            Intent intent = new Intent(getApplicationContext(), TimeFilter.class);
            intent.putExtra("Type", "Speed Violation Report");
            startActivity(intent);
        } else if (view.getId() == R.id.txt_route_playback) {
            Intent intent = new Intent(getApplicationContext(), TimeFilter.class);
            intent.putExtra("Type", "Route Playback");
            startActivity(intent);
        } else if (view.getId() == R.id.txt_driver_assign) {
            startActivity(new Intent(getApplicationContext(), DeviceDrivers.class));
        } else if (view.getId() == R.id.txt_driver_call) {
            startActivity(new Intent(getApplicationContext(), DriverDetails.class));
        } else if (view.getId() == R.id.txt_rpt_pto_hour) {
            Intent intent = new Intent(getApplicationContext(), TimeFilter.class);
            intent.putExtra("Type", "PTO Hours Report");
            startActivity(intent);
        } else if (view.getId() == R.id.txt_rpt_pto_summary) {
            Intent intent = new Intent(getApplicationContext(), TimeFilter.class);
            intent.putExtra("Type", "PTO Hours Summary");
            startActivity(intent);
        } else if (view.getId() == R.id.txt_rpt_pto_ign) {
            Intent intent = new Intent(getApplicationContext(), TimeFilter.class);
            intent.putExtra("Type", "PTO Ignition Hours");
            startActivity(intent);
        } else if (view.getId() == R.id.txt_rpt_ignition){
            Intent intent = new Intent(getApplicationContext(), TimeFilter.class);
            intent.putExtra("Type", "Ignition Report");
            startActivity(intent);
            
        } else if (view.getId() == R.id.txt_fuel_report){
            Intent intent = new Intent(getApplicationContext(), TimeFilter.class);
            intent.putExtra("Type", "Fuel Refill Report");
            startActivity(intent);
        } else if (view.getId() == R.id.txt_fuel_summary){
            Intent intent = new Intent(getApplicationContext(), TimeFilter.class);
            intent.putExtra("Type", "Fuel Refill Summary");
            startActivity(intent);
        } else if (view.getId() == R.id.txt_fuel_event){
            Intent intent = new Intent(getApplicationContext(), TimeFilter.class);
            intent.putExtra("Type", "Fuel Refill Event");
            startActivity(intent);
        } else if (view.getId() == R.id.txt_fuel_drain){
            Intent intent = new Intent(getApplicationContext(), TimeFilter.class);
            intent.putExtra("Type", "Fuel Drain Report");
            startActivity(intent);
        } else if (view.getId() == R.id.txt_fuelreport){
            Intent intent = new Intent(getApplicationContext(), TimeFilter.class);
            intent.putExtra("Type", "Fuel Graph");
            startActivity(intent);
        }
    }

    private void updateDrawer() {
        if (drawer_layout.isDrawerOpen(Gravity.START)) {
            drawer_layout.closeDrawer(Gravity.START);
        } else {
            drawer_layout.openDrawer(Gravity.START);
        }
    }

    /**
     * The label's selected state decides whether this tap adds or removes the key. Example: select
     * moving, then stop, gives ",moving,stop"; deselecting moving leaves ",stop". The rebuilt
     * string is pushed straight to the current fragment.
     */
    private void updateFilterText(String str, TextView txt) {
        if (txt.isSelected()) {
            txt.setSelected(false);
            filters.remove(str);
        } else {
            txt.setSelected(true);
            filters.add(str);
        }

        filterString = "";
        for (String key : filters) {
            filterString = filterString + "," + key;
        }

        if (fragment instanceof DevicesInList) {
            ((DevicesInList) fragment).applyFilter(filterString);
        } else {
            ((DevicesInMap) fragment).applyFilter(filterString);
        }
    }

    /**
     * Sends four independent requests. The devices and positions callbacks each call combineList
     * only when the other list already has entries, so whichever of the two arrives second with a
     * non-empty list completes the join. Geofences and tolls go straight onto MainApplication and
     * do not affect the progress dialog.
     */
    private void loadDevices() {
        // Hidden again by combineList or by any failure path below.
        displayDialog.showProgress();

        Call<List<Devices>> lstDevices = ApiClient.getRetrofit().create(WebServices.class).getDevices();
        lstDevices.enqueue(new Callback<List<Devices>>() {
            @Override
            public void onResponse(Call<List<Devices>> call, Response<List<Devices>> response) {
                // An error status has no body: the devices loaded before are kept and the
                // failure is shown.
                if (response.body() == null) {
                    displayDialog.hideProgress();
                    displayDialog.displayToastCenter("Network Connection Failed. Check your internet connection.");
                    return;
                }
                lst_devices = (ArrayList<Devices>) response.body();

                // Example: devices arrive first while lst_positions is still empty, so nothing
                // happens; when positions arrive, lst_devices has entries and the join runs from
                // there.
                if (lst_positions != null && lst_positions.size() > 0)
                    combineList();
            }

            @Override
            public void onFailure(Call<List<Devices>> call, Throwable t) {
                if (t.getMessage() != null)
                    Log.e("D Error", t.getMessage());
                displayDialog.hideProgress();
                // A failure of either call is shown and not retried here; the reload button
                // sends all four requests again.
                displayDialog.displayToastCenter("Network Connection Failed. Check your internet connection.");
            }
        });

        // Uses the same Retrofit client as the devices call.
        Call<List<DevicePositions>> lstPositions = ApiClient.getRetrofit().create(WebServices.class).getPositions();
        lstPositions.enqueue(new Callback<List<DevicePositions>>() {
            @Override
            public void onResponse(Call<List<DevicePositions>> call, Response<List<DevicePositions>> response) {
                if (response.body() == null) {
                    displayDialog.hideProgress();
                    displayDialog.displayToastCenter("Network Connection Failed. Check your internet connection.");
                    return;
                }
                lst_positions = (ArrayList<DevicePositions>) response.body();

                // lst_devices always holds a list: a devices answer without a body keeps the
                // last one.
                if (lst_devices.size() > 0)
                    combineList();
            }

            @Override
            public void onFailure(Call<List<DevicePositions>> call, Throwable t) {
                if (t.getMessage() != null)
                    Log.e("P Error", t.getMessage());

                displayDialog.hideProgress();
                displayDialog.displayToastCenter("Network Connection Failed. Check your internet connection.");
            }
        });

        // Stores whatever body arrives, including null for an error status; a failed call changes
        // nothing.
        Call<List<GeofenceModel>> geofenceModels = ApiClient.getRetrofit().create(WebServices.class).getGeofences();
        geofenceModels.enqueue(new Callback<List<GeofenceModel>>() {
            @Override
            public void onResponse(Call<List<GeofenceModel>> call, Response<List<GeofenceModel>> response) {
                ((MainApplication) getApplicationContext()).geofenceModels = response.body();
            }

            @Override
            public void onFailure(Call<List<GeofenceModel>> call, Throwable t) {

            }
        });

        // Tolls come from a separate Retrofit client with the argument "All"; only a non-null body
        // replaces the stored list, so a failure keeps the previous one.
        Call<List<TollModel>> tollDetails = ApiSpotit.getNewRetrofit().create(WebServices.class).getAllTollList("All");
        tollDetails.enqueue(new Callback<List<TollModel>>() {
            @Override
            public void onResponse(Call<List<TollModel>> call, Response<List<TollModel>> response) {
                if (response.body() != null) {
                    ((MainApplication) getApplicationContext()).tollDetails = (ArrayList<TollModel>) response.body();
                }
            }

            @Override
            public void onFailure(Call<List<TollModel>> call, Throwable t) {

            }
        });
    }

    /**
     * Tells the current fragment to redraw its devices; any other fragment type is left alone.
     */
    private void displayList() {
        if (fragment instanceof DevicesInList) {
            ((DevicesInList) fragment).displayDevice();
        } else if (fragment instanceof DevicesInMap) {
            ((DevicesInMap) fragment).displayDevice();
        }
    }

    /**
     * Passes one pushed device to the current fragment so it can move or restyle just that entry.
     */
    private void updateDevicePosition(Devices device) {
        if (fragment instanceof DevicesInList) {
            ((DevicesInList) fragment).updateDevicePosition(device);
        } else if (fragment instanceof DevicesInMap) {
            ((DevicesInMap) fragment).updateDevicePosition(device);
        }
    }

    /**
     * Hides the progress dialog, then matches every device against every position by id. A device
     * with more than one matching position ends up with the last one in lst_positions; a device
     * with none keeps the positions it already had. It then sorts, publishes, redraws, counts,
     * saves ids and starts the notification service.
     */
    private void combineList() {
        displayDialog.hideProgress();

        for (int i = 0; i < lst_devices.size(); i++) {
            for (DevicePositions positions : lst_positions) {
                if (positions.getDeviceId() == lst_devices.get(i).getId()) {
                    lst_devices.get(i).setPositions(positions);
                }
            }
        }

        // Sorts by name in ascending order using String.compareTo, so capital letters sort before
        // lower-case ones.
        Collections.sort(lst_devices, new Comparator<Devices>() {
            @Override
            public int compare(Devices devices, Devices t1) {
                return devices.getName().compareTo(t1.getName());
            }
        });

        ((MainApplication) getApplication()).devices = lst_devices;
        // Runs after the sorted list is published on MainApplication and before the counts are
        // taken from it.
        displayList();
        calculateCount();
        // Device ids stored as ",id1,id2,...,"
        String id = ",";
        for (Devices device : ((MainApplication) getApplication()).devices)
            id = id + device.getId() + ",";

        // Example: devices with ids 4 and 9 are saved as ",4,9,".
        session.setKeyDeviceids(id);
        Intent service = new Intent(getApplicationContext(), LocalNotifyService.class);
        // Starting the service before binding keeps it running after unbinding in onPause, until
        // stopService in onDestroy or on logout.
        startService(service);
        bindNotifyService();
    }

    /**
     * Runs only once lst_devices has entries; the bindService return value becomes the bounded
     * flag. If the shared list is set, it also makes the current fragment refresh from it and
     * recounts the statuses for the refresh loop.
     */
    private void bindNotifyService() {
        if (lst_devices.size() > 0) {
            Intent intent = new Intent(Dashboard.this, LocalNotifyService.class);
            bounded = bindService(intent, mConnection, BIND_AUTO_CREATE);

            if (((MainApplication) getApplication()).devices != null) {
                if (fragment instanceof DevicesInList) {
                    ((DevicesInList) fragment).updateDevices();
                } else {
                    ((DevicesInMap) fragment).updateDevices();
                }
                updateCountLable();
            }
        }
    }

    /**
     * Slides the option bar and count button back to their resting place, slowing down as they
     * arrive.
     */
    public void show() {
        ll_option.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
        btn_count.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    public void hide() {
        // Moves each view down by its own height plus fab_margin, e.g. a 120 px bar with a 32 px
        // margin moves 152 px and ends fully off-screen.
        ll_option.animate().translationY(ll_option.getHeight() + fab_margin).setInterpolator(new AccelerateInterpolator(2)).start();
        btn_count.animate().translationY(btn_count.getHeight() + fab_margin).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    /**
     * Counts the shared devices by filter type, sets the total label and starts the refresh loop.
     * Any type other than "moving", "idle" or "stop" is counted as disconnected.
     */
    private void calculateCount() {

        moving = 0;
        idle = 0;
        stop = 0;
        disconnect = 0;

        for (Devices device : ((MainApplication) getApplication()).devices) {
            switch (device.getFilter_type()) {
                case "moving":
                    moving++;
                    break;
                case "idle":
                    idle++;
                    break;
                case "stop":
                    stop++;
                    break;
                default:
                    disconnect++;
                    break;
            }
        }

        // The total is set only here, so later recounts from live updates change the status counts
        // but never the total.
        txt_cnt_total.setText(String.valueOf(((MainApplication) getApplication()).devices.size()));

        // Removing the earlier runnable keeps a single refresh loop running after a reload.
        if (handler != null)
            handler.removeCallbacks(runnable);

        // Created on the main thread, where Retrofit's Android callbacks run, so the runnable may
        // update views.
        handler = new Handler();
        // Refreshes the count labels every 2 seconds
        runnable = new Runnable() {
            @Override
            public void run() {
                txt_cnt_moving.setText(String.valueOf(moving > 0 ? moving : 0));
                txt_cnt_idle.setText(String.valueOf(idle > 0 ? idle : 0));
                txt_cnt_stop.setText(String.valueOf(stop > 0 ? stop : 0));
                txt_cnt_disconect.setText(String.valueOf(disconnect > 0 ? disconnect : 0));

                // Reschedules itself every 2000 ms until removeCallbacks is called.
                handler.postDelayed(this, 2000);
            }
        };

        handler.post(runnable);
    }

    /**
     * Each pushed device updates the fragment at once, while its new count shows on the labels at
     * the next tick of the refresh loop, up to two seconds later.
     */
    private void liveUpdateDevice(Devices device) {
        updateDevicePosition(device);
        updateCountLable();
    }

    /**
     * Recounts into the shared fields without touching any view; the numbers appear only through
     * the runnable started by calculateCount.
     */
    private void updateCountLable() {
        moving = 0;
        idle = 0;
        stop = 0;
        disconnect = 0;

        for (Devices device : ((MainApplication) getApplication()).devices) {
            switch (device.getFilter_type()) {
                case "moving":
                    moving++;
                    break;
                case "idle":
                    idle++;
                    break;
                case "stop":
                    stop++;
                    break;
                default:
                    disconnect++;
                    break;
            }
        }
    }

    /**
     * Asks the server to remove this phone's registration using the device id saved in the
     * session. Any response, error statuses included, clears the session and shared devices,
     * resets the Retrofit client, stops the service and opens the login screen; a network failure
     * only shows a message and closes this screen.
     */
    private void deleteMobileUser() {
        SharedPrefClass spc = new SharedPrefClass(Dashboard.this);
        Call<String> logout_user = ApiClient.getRetrofit().create(WebServices.class).deleteMobileUsers(spc.getDeviceId());
        logout_user.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                displayDialog.hideProgress();

                SharedPrefClass spc = new SharedPrefClass(getApplicationContext());
                spc.logoutUser();

                ((MainApplication) getApplication()).devices.clear();
                ApiClient.resetRetrofit();

                Intent intent = new Intent(getApplicationContext(), LocalNotifyService.class);
                stopService(intent);
                Intent logout_screen = new Intent(getApplicationContext(), LoginScreen.class);
                // CLEAR_TOP closes any activities above an existing login screen in the task and
                // brings that one forward.
                logout_screen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(logout_screen);
                finish();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displayToastCenter("Network Connection Failed. Check your internet connection.");
                finish();
            }
        });
    }

    /**
     * Stops the notification service along with this screen and ends the count refresh loop, so
     * neither outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Intent intent = new Intent(getApplicationContext(), LocalNotifyService.class);
        stopService(intent);
        if(handler != null)
        handler.removeCallbacks(runnable);
        // A load that finished while paused bound the service again; that bind ends here.
        if (bounded)
            unbindService(mConnection);
    }

}
