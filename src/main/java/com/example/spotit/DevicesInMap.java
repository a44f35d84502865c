/*
 * Shows the user's filtered devices on a Google map in a fragment, as clustered markers turned to
 * their heading, with a collapsible menu for map type, traffic, geofences and toll booths. A full
 * reload through displayDevice takes the filtered list from UtilClass, clears the map, rebuilds
 * every cluster item in an AsyncTask, then redraws geofences and toll booths if they are on. Live
 * single-device fixes go through updateDevicePosition, which edits the same devices list against
 * the current filter and search, then posts updateMarker to the UI thread to move, add or remove
 * one item. Both paths need onMapReady to have created the ClusterManager.
 */
package com.example.spotit;

import android.annotation.SuppressLint;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.DevicePositions;
import com.example.spotit.Models.Devices;
import com.example.spotit.Models.MarkerCluster;
import com.example.spotit.Models.TollModel;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DevicesInMap extends Fragment implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Created in onMapReady and used without null checks by reloads and marker updates, so those
     * need the map to be ready first.
     */
    private ClusterManager<MarkerCluster> clusterManager;
    
    /**
     * Menu panel whose width and height are animated between 0 (hidden) and its open size; a
     * height above 0 counts as open.
     */
    private LinearLayout ll_menus;
    private FloatingActionButton fab_maptype;
    private TextView txt_opt_stand,txt_opt_satelite,txt_opt_geofence,txt_opt_traffic,txt_opt_toll;

    private DisplayDialog displayDialog;

    private GoogleMap googleMap;
    private MapView mapView;

    /**
     * Current filter and search text; every reload and live update matches devices against them.
     */
    private String searchTxt = "", filterTxt = "";
    /**
     * Device id of the last tapped cluster item, 0 when none; a second tap on the same id opens
     * Livetrack.
     */
    private int selected_device = 0;
    /**
     * Devices currently shown; replaced by each reload and edited in place by live updates, both
     * while holding this fragment's lock.
     */
    private ArrayList<Devices> devices = new ArrayList<>();
    /**
     * True from the start of a reload until its onPostExecute; updateMarker ignores single changes
     * meanwhile, since the reload rebuilds every item from the list.
     */
    private boolean isLoading = false;
    /**
     * Remember which overlays are on, so a reload that clears the map can draw them again.
     */
    private boolean geoAdded = false,tollAdded=false;
    /**
     * Screen density, used to turn the menu's dp sizes into pixels.
     */
    private float scale = 0;

    public DevicesInMap() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_devices_in_map, container, false);

        ll_menus = v.findViewById(R.id.ll_menus);
        fab_maptype = v.findViewById(R.id.fab_maptype);
        txt_opt_stand = v.findViewById(R.id.txt_opt_stand);
        txt_opt_satelite = v.findViewById(R.id.txt_opt_satelite);
        txt_opt_geofence = v.findViewById(R.id.txt_opt_geofence);
        txt_opt_traffic = v.findViewById(R.id.txt_opt_traffic);
        txt_opt_toll = v.findViewById(R.id.txt_opt_toll);

        txt_opt_stand.setOnClickListener(this);
        txt_opt_satelite.setOnClickListener(this);
        txt_opt_geofence.setOnClickListener(this);
        txt_opt_traffic.setOnClickListener(this);
        txt_opt_toll.setOnClickListener(this);

        scale = getResources().getDisplayMetrics().density;

        // The caller can pass starting filter and search text; without arguments both stay empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            filterTxt = bundle.getString("FilterStr");
            searchTxt = bundle.getString("SearchStr");
        }

        mapView = v.findViewById(R.id.map);
        // MapView needs the fragment lifecycle forwarded by hand: created here, resumed at once so
        // it draws, then paused and destroyed in the callbacks below.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);

        // If the activity also holds a map fragment under this id, it reports to onMapReady as
        // well.
        SupportMapFragment mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(DevicesInMap.this);
        }

        displayDialog = new DisplayDialog(getActivity());

        fab_maptype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An open panel collapses to 0 by 0; a closed one opens to 140 by 160 dp. With
                // density 2.0, 140*2+0.5 = 280.5 truncates to 280 px wide, and 160*2+0.5 gives 320
                // px high.
                if (ll_menus.getHeight() > 0) {
                    menusAnimate(0,0,200);
                } else {
                    menusAnimate((int)((140*scale)+0.5f),(int)((160*scale)+0.5f),200);
                }
            }
        });

        // Starts with the panel collapsed, with no animation.
        menusAnimate(0,0,0);
        ((Dashboard) getActivity()).show();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroyed with the fragment's view, pairing with the mapView.onCreate call in
        // onCreateView.
        mapView.onDestroy();
    }

    /**
     * Menu options act on the map only once it is ready; the panel then collapses, except that the
     * toll option leaves it open while googleMap is still null.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_opt_geofence:
                if (googleMap != null) {
                    // Turning geofences off reloads the devices, whose googleMap.clear() removes
                    // the geofence overlays along with every other marker.
                    if (geoAdded) {
                        geoAdded = false;
                        displayDevice();
                    } else {
                        geoAdded = true;
                        UtilClass.displayGeofences(googleMap,getContext());
                    }
                }
                menusAnimate(0,0,0);
                break;
            case R.id.txt_opt_satelite:
                // The satellite option sets the hybrid type; the check skips setting a type that
                // is already on.
                if (googleMap != null && googleMap.getMapType() != GoogleMap.MAP_TYPE_HYBRID) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                menusAnimate(0,0,0);
                break;
            case R.id.txt_opt_stand:
                if (googleMap != null && googleMap.getMapType() != GoogleMap.MAP_TYPE_NORMAL) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                menusAnimate(0,0,0);
                break;
            case R.id.txt_opt_traffic:
                // The option's selected state is the traffic flag: each tap flips it and passes it
                // to the map, and onMapReady starts both as on.
                view.setSelected(!view.isSelected());
                if (googleMap != null)
                    googleMap.setTrafficEnabled(view.isSelected());
                menusAnimate(0,0,0);
                break;
            case R.id.txt_opt_toll:
                // Turning toll booths off also works by reloading, which clears the booth markers,
                // and gives marker clicks back to the clusters.
                if (googleMap != null) {
                    if (tollAdded) {
                        tollAdded = false;
                        googleMap.setOnMarkerClickListener(clusterManager);
                        displayDevice();
                    } else {
                        tollAdded = true;
                        displayTollBooths();
                    }
                    menusAnimate(0,0,0);
                }
                break;
        }
    }

    /**
     * Full reload: refetches the filtered list, then rebuilds all cluster items off the UI thread;
     * isLoading stays true until that task ends.
     */
    synchronized void displayDevice() {
        isLoading = true;
        devices = UtilClass.getFilterList(getActivity(), filterTxt, searchTxt);
        new UpdateClusterItems().execute();
    }

    /**
     * Changing the search or filter text, or asking for fresh devices, each triggers a full
     * reload.
     */
    void updateSearchText(String txt) {
        searchTxt = txt;
        displayDevice();
    }

    void applyFilter(String filter_txt) {
        filterTxt = filter_txt;
        displayDevice();
    }

    public void updateDevices() {
        displayDevice();
    }

    /**
     * Applies one live fix to the shown list and posts the matching marker change. A device
     * already in the list gets its new positions and is flagged as updated, even if it is dropped
     * from the list below.
     */
    synchronized void updateDevicePosition(Devices Sdevice) {

        boolean iscontains = false;
        int position = -1, addORremove = 0;///0-update,1-add,2=remove
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getId() == Sdevice.getId()) {
                iscontains = true;
                position = i;
                devices.get(i).setPositions(Sdevice.getPositions());
                devices.get(i).setUpdate(true);
                break;
            }
        }

        // Membership is checked again only when a filter or search is active; with neither, known
        // devices are just updated and unknown ones are ignored.
        if (filterTxt.length() > 0 || searchTxt.trim().length() > 0) {
            if (filterTxt.length() > 0) {
                if (!iscontains) {
                    // filterTxt.contains is a substring test on the whole filter string; a new
                    // device needs both a matching type and a name containing the search text,
                    // case-insensitive.
                    if (filterTxt.contains(Sdevice.getFilter_type())) {
                        if (Sdevice.getName().toLowerCase().contains(searchTxt.toLowerCase())) {
                            addORremove = 1;
                            devices.add(Sdevice);
                            position = devices.size() - 1;
                        }
                    }
                } else {
                    // A shown device is removed only when it fails both the type test and the name
                    // test; failing just one keeps it.
                    if (!filterTxt.contains(Sdevice.getFilter_type())) {
                        if (!Sdevice.getName().toLowerCase().contains(searchTxt.toLowerCase())) {
                            addORremove = 2;
                            devices.remove(position);
                        }
                    }
                }
            } else if (!iscontains) {
                if (Sdevice.getName().toLowerCase().contains(searchTxt.toLowerCase())) {
                    addORremove = 1;
                    devices.add(Sdevice);
                    position = devices.size() - 1;
                }
            } else {
                if (!Sdevice.getName().toLowerCase().contains(searchTxt.toLowerCase())) {
                    addORremove = 2;
                    devices.remove(position);
                }
            }
        }

        // After a removal the index can equal the list size, for example when the last of 3
        // devices is removed; that removal is posted too.
        if (position >= 0 && (devices.size() > position || addORremove == 2)) {
            final int pos = position, add = addORremove;
            // Marker changes touch the map, so they run on the UI thread.
            getActivity().runOnUiThread(() -> updateMarker(pos, add));
        }
    }

    /**
     * Sets up clustering once the map exists: the ClusterManager handles camera-idle reclustering,
     * marker clicks and info window clicks, and draws through CustomClusterRenderer.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        googleMap.getUiSettings().setCompassEnabled(true);
        // Traffic starts on, and the menu option is marked selected so the toggle in onClick
        // agrees with the map.
        googleMap.setTrafficEnabled(true);
        txt_opt_traffic.setSelected(true);

        clusterManager = new ClusterManager<>(getContext(), googleMap);
        CustomClusterRenderer renderer = new CustomClusterRenderer(getContext(), googleMap, clusterManager);
        clusterManager.setRenderer(renderer);
        googleMap.setOnCameraIdleListener(clusterManager);
        googleMap.setOnMarkerClickListener(clusterManager);
        googleMap.setOnInfoWindowClickListener(clusterManager);

        MainApplication application = ((MainApplication) getActivity().getApplication());
        // Loads devices now only if the application already holds device data; otherwise nothing
        // shows until displayDevice runs.
        if (application.devices != null) {
            displayDevice();
        }

        clusterManager.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<MarkerCluster>() {
            @Override
            public void onClusterItemInfoWindowClick(MarkerCluster markerCluster) {
                // Tapping an info window opens Livetrack for that device at once.
                Intent intent = new Intent(getActivity(), Livetrack.class);
                intent.putExtra("DeviceId", markerCluster.getDevice_id());
                getActivity().startActivity(intent);
                selected_device = 0;
            }
        });
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MarkerCluster>() {
            @Override
            public boolean onClusterItemClick(MarkerCluster markerCluster) {
                // First tap on a device selects it; a second tap on the same device opens
                // Livetrack and clears the selection. Returning false keeps the map's default
                // marker behaviour of centring the camera and opening the info window.
                if (selected_device == markerCluster.getDevice_id()) {
                    Intent intent = new Intent(getActivity(), Livetrack.class);
                    intent.putExtra("DeviceId", markerCluster.getDevice_id());
                    getActivity().startActivity(intent);
                    selected_device = 0;
                } else {
                    selected_device = markerCluster.getDevice_id();
                }

                return false;
            }
        });
        // Opens on a fixed centre at zoom 6.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(
                new LatLng(11.004556, 76.961632)).zoom(6).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Draws a single device as its vehicle icon turned to its heading, and a cluster as a tinted
     * circle showing its item count.
     */
    public class CustomClusterRenderer extends DefaultClusterRenderer<MarkerCluster> {
        private final IconGenerator mClusterIconGenerator;
        private final Context mContext;

        CustomClusterRenderer(Context context, GoogleMap map, ClusterManager<MarkerCluster> clusterManager) {
            super(context, map, clusterManager);
            mContext = context;
            mClusterIconGenerator = new IconGenerator(context);
        }

        @Override
        protected void onBeforeClusterItemRendered(MarkerCluster item, MarkerOptions markerOptions) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(UtilClass.createCustomMarker(getContext(), item.getDrawable())));
            markerOptions.title(String.valueOf(item.getTitle()));
            // The heading from the previous to the current fix, in degrees clockwise from north,
            // turns the icon to face the direction of travel.
            markerOptions.rotation((float) SphericalUtil.computeHeading(item.getPrevPosition(), item.getPosition()));
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<MarkerCluster> cluster, MarkerOptions markerOptions) {
            Drawable dr = getResources().getDrawable(R.drawable.redcircle);
            dr.setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
            mClusterIconGenerator.setBackground(dr);

            @SuppressLint("InflateParams") View layout = LayoutInflater.from(mContext).inflate(R.layout.custom_cluster, null);
            TextView txt_count = layout.findViewById(R.id.txt_count);
            // The count reads as a number with a plus: a cluster of 12 shows "12+".
            txt_count.setText(String.format("%s+", cluster.getSize()));
            mClusterIconGenerator.setContentView(layout);

            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
        }


    }

    /**
     * Runs on the UI thread; pos indexes the devices list for updates and adds, and the
     * algorithm's item list for removals.
     */
    private synchronized void updateMarker(int pos, int addORremove) {
        if (!isLoading) {
            // A removal reads no device, as its index can be past the list's end.
            Devices device = addORremove == 2 ? null : devices.get(pos);
            String name = addORremove == 2 ? "" : device.getName().replace(" ", "");

            if (addORremove == 0) {
                // The item moves too, so a later clustering draws the device at this fix.
                for (MarkerCluster item : clusterManager.getAlgorithm().getItems()) {
                    if (item.getDevice_id() == device.getId())
                        item.setmPosition(new LatLng(device.getPositions().getLatitude(), device.getPositions().getLongitude()));
                }
                // Only devices drawn as single markers have one here. A marker is matched by its
                // title, the name with spaces removed; a device inside a cluster gets only the
                // item move above.
                Collection<Marker> markers = clusterManager.getMarkerCollection().getMarkers();
                for (Marker marker : markers) {
                    String title = marker.getTitle();
                    if (title.equals(name)) {
                        DevicePositions positions = device.getPositions();
                        // The icon is chosen again from category, type and speed, so it can change
                        // as the speed does.
                        int drawable_id = UtilClass.getVehicleDrawable(getContext(), device.getCategory(),device.getFilter_type(),device.getPositions().getSpeed());
                        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(UtilClass.createCustomMarker(getContext(), drawable_id));
                        marker.setIcon(icon);
                        LatLng position = new LatLng(positions.getLatitude(), positions.getLongitude());
                        // Rotation uses the previous fix stored in the positions, as in the
                        // renderer.
                        marker.setRotation((float) SphericalUtil.computeHeading(new LatLng(positions.getPrev_latitude(), positions.getPrev_longitude()), position));
                        marker.setPosition(position);
                        break;
                    }
                }
            } else if (addORremove == 1) {
                int drawable_id = UtilClass.getVehicleDrawable(getContext(), device.getCategory(),device.getFilter_type(),device.getPositions().getSpeed());
                DevicePositions positions = device.getPositions();

                MarkerCluster clusterItem = new MarkerCluster(positions.getLatitude(), positions.getLongitude(),
                        positions.getPrev_latitude(), positions.getPrev_longitude(), name,
                        device.getId(), drawable_id);
                // A new item appears on the map only after reclustering.
                clusterManager.addItem(clusterItem);
                clusterManager.cluster();
            } else {
                // Removal pairs pos with the item at the same index in the algorithm's items; an
                // index past their end removes nothing but still reclusters.
                List<MarkerCluster> items = (List<MarkerCluster>) clusterManager.getAlgorithm().getItems();
                if (items.size() > pos) {
                    clusterManager.getAlgorithm().removeItem(items.get(pos));
                }
                clusterManager.cluster();
            }
        }
    }

    /**
     * Rebuilds every cluster item from the devices list: clearing on the UI thread, building items
     * in the background, then clustering and redrawing overlays on the UI thread.
     */
    private class UpdateClusterItems extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            displayDialog.showProgress();
            clusterManager.clearItems();
            // googleMap.clear() also removes geofence overlays and toll markers; onPostExecute
            // puts them back if their options are on.
            googleMap.clear();

        }

        @Override
        protected String doInBackground(Void... voids) {
            clusterManager.clearItems();
            // Live updates add to and remove from the list on the socket's thread.
            synchronized (DevicesInMap.this) {
                for (Devices device : devices) {
                    // Devices without a position are left off the map.
                    if (device.getPositions() != null) {
                        int drawable_id = UtilClass.getVehicleDrawable(getContext(), device.getCategory(), device.getFilter_type(), device.getPositions().getSpeed());
                        DevicePositions positions = device.getPositions();

                        // The title is the name with spaces removed, the same key updateMarker
                        // uses to find a device's marker.
                        MarkerCluster clusterItem = new MarkerCluster(positions.getLatitude(), positions.getLongitude(),
                                positions.getPrev_latitude(), positions.getPrev_longitude(), device.getName().replace(" ", ""),
                                device.getId(), drawable_id);

                        clusterManager.addItem(clusterItem);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            displayDialog.hideProgress();
            // Cleared before clustering, so live updates apply again from here on.
            isLoading = false;
            if (googleMap != null) {
                clusterManager.cluster();
                if (geoAdded)
                    UtilClass.displayGeofences(googleMap,getContext());
                
                if(tollAdded)
                    displayTollBooths();
            }
        }
    }

    /**
     * Animates the panel from its measured size to the given width and height in pixels, running
     * both animators side by side over duration ms; a duration of 0 jumps straight to the end
     * size.
     */
    private void menusAnimate(int width,int height,int duration) {
        ValueAnimator hAnimator = ValueAnimator.ofInt(ll_menus.getMeasuredHeight(), height);
        hAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = ll_menus.getLayoutParams();
                layoutParams.height = val;
                ll_menus.setLayoutParams(layoutParams);
            }
        });
        hAnimator.setDuration(duration);
        hAnimator.start();
        ValueAnimator wAnimator = ValueAnimator.ofInt(ll_menus.getMeasuredWidth(), width);
        wAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = ll_menus.getLayoutParams();
                layoutParams.width = val;
                ll_menus.setLayoutParams(layoutParams);
            }
        });
        wAnimator.setDuration(duration);
        wAnimator.start();
    }

    /**
     * While booths show, marker taps go to this listener instead of the cluster manager, until the
     * toll option's off branch hands them back. One marker is added per toll record held by the
     * application, titled with the plaza name and given an icon for its type.
     */
    private void displayTollBooths() {
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
        ArrayList<TollModel> tollModels = ((MainApplication) getActivity().getApplication()).tollDetails;
        for(TollModel tollModel:tollModels) {
            googleMap.addMarker(new MarkerOptions().position(new LatLng(tollModel.getLatitude(),tollModel.getLongitude()))
                    .title(tollModel.getTollplazaname()).icon(BitmapDescriptorFactory.fromResource(UtilClass.getTollIcon(tollModel.getType()))));
        }
    }
}
