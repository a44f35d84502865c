/*
 * Backs a temperature sensor report: each row shows a position's device time, speed, address and
 * two temperature readings. getView inflates a new row for each call. It reads both temperatures
 * from the position attributes as strings and parses them to doubles. This lets them be printed to
 * two decimals with a Celsius sign.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.spotit.Models.DevicePositions;
import com.example.spotit.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class SensorAdapter extends BaseAdapter {

    private ArrayList<DevicePositions> positions;

    //Format
    private DecimalFormat format = new DecimalFormat("0.00");
    /**
     * Single-character degree Celsius sign, appended after each temperature.
     */
    private String celsius = "℃";

    public SensorAdapter(ArrayList<DevicePositions> positions) {
        this.positions = positions;
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public Object getItem(int position) {
        return positions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sensor,null);
        ViewHolder holder = new ViewHolder();
        holder.txt_datetime = convertView.findViewById(R.id.txt_datetime);
        holder.txt_speed = convertView.findViewById(R.id.txt_speed);
        holder.txt_address = convertView.findViewById(R.id.txt_address);
        holder.txt_temp1 = convertView.findViewById(R.id.txt_temp1);
        holder.txt_temp2 = convertView.findViewById(R.id.txt_temp2);

        DevicePositions devicePositions = positions.get(position);
        holder.txt_datetime.setText(new DateTime(devicePositions.getDeviceTime()).toString("dd-MM-yyyy hh:mm:ss a"));
        // Speed is printed as its raw string value followed by " KM", with no rounding.
        holder.txt_speed.setText(String.format("%s KM",String.valueOf(devicePositions.getSpeed())));
        holder.txt_address.setText(devicePositions.getAddress());
        // The readings are stored as strings, so parseDouble throws on null or non-numeric text
        // and the exception leaves getView. A reading of "23.456" shows as "23.46℃".
        holder.txt_temp1.setText(String.format("%s%s",format.format(Double.parseDouble(devicePositions.getAttributes().getTemp1())),celsius));
        holder.txt_temp2.setText(String.format("%s%s",format.format(Double.parseDouble(devicePositions.getAttributes().getTemp2())),celsius));
        return convertView;
    }

    public class ViewHolder{
        TextView txt_datetime, txt_speed, txt_address, txt_temp1, txt_temp2;
    }
}
