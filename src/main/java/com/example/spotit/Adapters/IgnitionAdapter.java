/*
 * Lists ignition sessions, inflating one row per entry. Each row shows labelled on and off
 * timestamps, start and end addresses, and three durations (total, moving and idle), each turned
 * into text by UtilClass.getDateTimeFromMillis. The report list is read live on every call, and
 * ids are positions.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.pto.IgnitionReportModel;
import com.example.spotit.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class IgnitionAdapter extends BaseAdapter {
    private ArrayList<IgnitionReportModel> ignitionReports;

    public IgnitionAdapter(ArrayList<IgnitionReportModel> ignitionReports) {
        this.ignitionReports = ignitionReports;
    }

    @Override
    public int getCount() {
        return ignitionReports.size();
    }

    @Override
    public Object getItem(int position) {
        return ignitionReports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A new row is inflated on every call, and the passed-in view is not reused.
        view = inflater.inflate(R.layout.adapter_ignition, null);
        ViewHolder holder = new ViewHolder();
        holder.txt_onTime = view.findViewById(R.id.txt_onTime);
        holder.txt_offTime = view.findViewById(R.id.txt_offTime);
        holder.txt_total_time = view.findViewById(R.id.txt_total_time);
        holder.txt_start_address = view.findViewById(R.id.txt_start_address);
        holder.txt_end_address = view.findViewById(R.id.txt_end_address);
        holder.txt_move_time = view.findViewById(R.id.txt_move_time);
        holder.txt_idle_time = view.findViewById(R.id.txt_idle_time);
        IgnitionReportModel model = ignitionReports.get(position);
        // Both timestamps get a text label and a day-month-year, 12-hour AM/PM format.
        holder.txt_onTime.setText(String.format("Start Time : %s", new DateTime(model.getIngOnTime()).toString("dd-MM-yyyy hh:mm a")));
        holder.txt_offTime.setText(String.format("End Time : %s", new DateTime(model.getIngOffTime()).toString("dd-MM-yyyy hh:mm a")));
        // The three durations are formatted independently from the model's own values. Nothing
        // here derives one from another or compares moving plus idle against total.
        holder.txt_total_time.setText(UtilClass.getDateTimeFromMillis(model.getIgnTotalTime()));
        holder.txt_move_time.setText(UtilClass.getDateTimeFromMillis(model.getIgnMovingTime()));
        holder.txt_idle_time.setText(UtilClass.getDateTimeFromMillis(model.getIgnIdleTime()));
        holder.txt_start_address.setText(model.getStartAddress());
        holder.txt_end_address.setText(model.getEndAddress());
        return view;
    }

    public class ViewHolder {
        TextView txt_onTime,txt_offTime,txt_total_time,txt_start_address,txt_end_address,txt_move_time,txt_idle_time;
    }
}
