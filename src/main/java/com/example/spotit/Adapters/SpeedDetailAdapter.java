/*
 * Renders a list of recorded device positions as rows that show time, address, speed and odometer.
 * The list passed to the constructor is held by reference and read on each getView call, so its
 * size and order define the rows. Each call inflates a fresh row layout and fills it from the
 * position at that index.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.spotit.Models.DevicePositions;
import com.example.spotit.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class SpeedDetailAdapter extends BaseAdapter {

    private ArrayList<DevicePositions> devicePositions;

    public SpeedDetailAdapter(ArrayList<DevicePositions> positions) {
        this.devicePositions = positions;
    }

    @Override
    public int getCount() {
        return devicePositions.size();
    }

    @Override
    public Object getItem(int i) {
        return devicePositions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // A fresh row is inflated on every call, so no values carry over from a row shown earlier.
        view = inflater.inflate(R.layout.adapter_sv_details, null);
        viewHolder = new ViewHolder();
        viewHolder.txt_datetime = view.findViewById(R.id.txt_datetime);
        viewHolder.txt_address = view.findViewById(R.id.txt_address);

        viewHolder.txt_speed = view.findViewById(R.id.txt_speed);
        viewHolder.txt_odometer = view.findViewById(R.id.txt_odometer);
        DevicePositions devicePosition = devicePositions.get(i);
        viewHolder.txt_address.setText(devicePosition.getAddress());
        // The pattern gives day-month-year followed by a 12-hour time with seconds and an AM/PM
        // marker.
        viewHolder.txt_datetime.setText(new DateTime(devicePosition.getDeviceTime()).toString("dd-MM-yyyy hh:mm:ss a"));
        viewHolder.txt_speed.setText(String.format("Speed : %s Kmph",devicePosition.getSpeed()));
        if (devicePosition.getAttributes().getOdometer()!=null){
            // The odometer arrives as text and must parse as a whole number, or Long.parseLong
            // throws. It is divided by 1000 and rounded, so 12345 becomes 12.345 and shows as 12.
            viewHolder.txt_odometer.setText(String.format("Odometer : %s",Math.round(Long.parseLong(devicePosition.getAttributes().getOdometer())/1000.0F)));
        }else{
            // Positions without an odometer value get an empty field.
            viewHolder.txt_odometer.setText("");
        }
        return view;
    }

    public class ViewHolder {
        TextView txt_datetime, txt_address, txt_odometer, txt_speed;
    }
}
