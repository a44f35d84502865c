/*
 * Lists devices in a vertical RecyclerView, filtered and searched by UtilClass.getFilterList with
 * strings passed as the "FilterStr" and "SearchStr" arguments. Scroll events are forwarded to the
 * host's show and hide, so the host activity must be a Dashboard. The host drives later changes
 * through public methods that pass new search text, a filter, a moved device or a full refresh to
 * the adapter. Each of these does nothing until displayDevice has created the adapter in
 * onViewCreated.
 */
package com.example.spotit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.spotit.Adapters.DeviceListAdapter;
import com.example.spotit.AppUtils.RecyclerScrollListener;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.Devices;

import java.util.ArrayList;

public class DevicesInList extends Fragment {
    private Context context;
    private RecyclerView rv_devices;
    private ArrayList<Devices> devices = new ArrayList<>();
    private DeviceListAdapter deviceAdapter;

    /**
     * Empty by default, so the list is built unfiltered when no arguments are given.
     */
    private String filterTxt = "", searchTxt = "";

    public DevicesInList() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devices_in_list, container, false);

        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getString gives null for a missing key, which replaces the empty default.
            filterTxt = args.getString("FilterStr");
            searchTxt = args.getString("SearchStr");
        }

        rv_devices = view.findViewById(R.id.rv_devices);
        // The activity is cast to Dashboard on every scroll event.
        rv_devices.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void show() {
                ((Dashboard) getActivity()).show();
            }

            @Override
            public void hide() {
                ((Dashboard) getActivity()).hide();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the layout manager built in displayDevice.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here because displayDevice needs rv_devices, which onCreateView has just found.
        displayDevice();
    }

    public void displayDevice() {
        // Rebuilt from the current filter and search text on every call, replacing the previous
        // list and adapter.
        devices = UtilClass.getFilterList(getActivity(), filterTxt, searchTxt);
        rv_devices.setNestedScrollingEnabled(false);
        rv_devices.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv_devices.setLayoutManager(layoutManager);
        deviceAdapter = new DeviceListAdapter(getActivity(), devices);
        rv_devices.setAdapter(deviceAdapter);
    }

    public void updateSearchText(final String txt) {
        if (deviceAdapter != null)
            deviceAdapter.setSearchText(txt);
    }

    public void applyFilter(final String txt) {
        // Stored so that updateDevices reapplies the same filter later.
        filterTxt = txt;
        if (deviceAdapter != null)
            deviceAdapter.getFilter().filter(txt);
    }

    public void updateDevicePosition(Devices device) {
        // Passes a single device to the adapter instead of rebuilding the list.
        if (deviceAdapter != null)
            deviceAdapter.updateItem(device);
    }

    public void updateDevices() {
        if (deviceAdapter != null)
            deviceAdapter.updateItems(filterTxt);
    }
}
