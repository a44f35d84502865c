/*
 * Renders fuel drain report entries, one row per FuelDrainRptModel. Each row shows when and where
 * the drain happened, the fuel level before it, the amount drained and the current level. The list
 * is held by reference and indexed directly by position.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.spotit.Models.FuelDrainRptModel;
import com.example.spotit.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class FuelDrainReportAdapter extends BaseAdapter {
    private ArrayList<FuelDrainRptModel> events;

    public FuelDrainReportAdapter(ArrayList<FuelDrainRptModel> events) {
        this.events = events;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not reused.
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_fueldrainreport,null);
        ViewHolder holder=new ViewHolder();
        holder.txt_date=view.findViewById(R.id.txt_date);
        holder.txt_refilled=view.findViewById(R.id.txt_refilled);
        holder.txt_address=view.findViewById(R.id.txt_address);
        holder.txt_old=view.findViewById(R.id.txt_old);
        holder.txt_total=view.findViewById(R.id.txt_total);
        holder.ll_details=view.findViewById(R.id.ll_details);
        FuelDrainRptModel event=events.get(position);
        // The timestamp is shown as day-month-year with a 12-hour clock, where hh gives 01 to 12,
        // followed by an AM/PM marker.
        holder.txt_date.setText(new DateTime(event.getDate()).toString("dd-MM-yyyy hh:mm a"));
        holder.txt_address.setText(event.getAddress());
        // Model values are placed unchanged: txt_old gets the level at the start of the drain,
        // txt_refilled gets the drained total and txt_total gets the current fuel.
        holder.txt_old.setText(event.getDrainStartFuel());
        holder.txt_refilled.setText(event.getDrainTotal());
        holder.txt_total.setText(event.getCurrentFuel());

        return view;
    }

    public class ViewHolder {
        TextView txt_date,txt_address,txt_refilled,txt_old,txt_total;
        LinearLayout ll_details;
    }
}
