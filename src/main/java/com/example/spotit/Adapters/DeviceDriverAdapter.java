/*
 * Shows a list of driver-to-device pairings, one row per DeviceDriverModel with the driver name
 * and the device name. The list passed to the constructor is kept by reference and read directly
 * for the count, the items and the row content. The position serves as both the index and the id.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.spotit.Models.DeviceDriverModel;
import com.example.spotit.R;

import java.util.ArrayList;

public class DeviceDriverAdapter extends BaseAdapter {
    private ArrayList<DeviceDriverModel> deviceDriverModels;

    public DeviceDriverAdapter(ArrayList<DeviceDriverModel> deviceDriverModels) {
        this.deviceDriverModels = deviceDriverModels;
    }

    @Override
    public int getCount() {
        return deviceDriverModels.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceDriverModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not reused, so every row is built
        // from scratch.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_devicedrivers, null);
        ViewHolder holder = new ViewHolder();
        holder.txt_driver = view.findViewById(R.id.txt_driver);
        holder.txt_device = view.findViewById(R.id.txt_device);
        holder.ll_details = view.findViewById(R.id.ll_details);
        DeviceDriverModel deviceDriverModel = deviceDriverModels.get(position);
        // Both texts are set on every row, so the two labels always match the entry at this
        // position.
        holder.txt_driver.setText(deviceDriverModel.getDriverName());
        holder.txt_device.setText(deviceDriverModel.getDeviceName());
        return view;
    }

    public class ViewHolder {
        TextView txt_driver, txt_device;
        LinearLayout ll_details;
    }
}
