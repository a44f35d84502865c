/*
 * Fills a list widget with one row per fuel report entry. Each getView call inflates
 * adapter_fuelreport, looks up its text views and copies the date, address, odometer, fuel values,
 * speed and ignition state of the model at that position. The list is kept by reference and read
 * on every call, and item ids are simply positions.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.spotit.Models.FuelReportModel;
import com.example.spotit.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class FuelReportAdapter extends BaseAdapter {
    private ArrayList<FuelReportModel> list;

    public FuelReportAdapter(ArrayList<FuelReportModel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every call inflates a new row instead of reusing the passed-in view, so the holder is
        // rebuilt each time and never stored on the view.
        view = inflater.inflate(R.layout.adapter_fuelreport, null);
        ViewHolder holder = new ViewHolder();
        holder.txt_date = view.findViewById(R.id.txt_date);
        holder.txt_address = view.findViewById(R.id.txt_address);
        holder.txt_odometer = view.findViewById(R.id.txt_odometer);
        holder.txt_fuel = view.findViewById(R.id.txt_fuel);
        holder.txt_sensor = view.findViewById(R.id.txt_sensor);
        holder.txt_speed = view.findViewById(R.id.txt_speed);
        holder.txt_ignition = view.findViewById(R.id.txt_ignition);
        holder.ll_details = view.findViewById(R.id.ll_details);
        FuelReportModel model = list.get(position);
        // The pattern gives day-month-year with a 12-hour clock and an AM/PM marker, rendered in
        // the DateTime's default zone.
        holder.txt_date.setText(new DateTime(model.getDate()).toString("dd-MM-yyyy hh:mm a"));
        holder.txt_address.setText(model.getAddress());
        holder.txt_odometer.setText(model.getOdometer());
        // The int casts truncate toward zero, so a fuel level of 42.9 shows as "42", and a sensor
        // value of 7.99 shows as "7".
        holder.txt_fuel.setText(String.valueOf((int)model.getFuelLevel()));
        holder.txt_sensor.setText(String.valueOf((int)model.getFuel()));
        holder.txt_speed.setText(model.getSpeed());
        // A null ignition value throws here.
        holder.txt_ignition.setText(model.getIgnition().toString());
        return view;
    }

    public class ViewHolder {
        TextView txt_date,txt_address,txt_speed,txt_odometer,txt_fuel,txt_sensor,txt_ignition;
        LinearLayout ll_details;
    }
}
