/*
 * Feeds a list widget with rows built from a list of ConsolidatedTrip entries, where each row is
 * either a device header or a day line. An entry whose device id is 0 becomes a header showing the
 * device name and its total distance. Any other entry becomes a day line with the date, running,
 * idle and stopped durations, overspeed distance and day distance. Positions map straight to list
 * indexes, so the order of the caller's list is the display order.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.ConsolidatedTrip;
import com.example.spotit.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class ConsolidatedAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so edits the caller makes to this list appear once the
     * adapter is told its data set changed.
     */
    private ArrayList<ConsolidatedTrip> consolidatedTrips;

    public ConsolidatedAdapter(ArrayList<ConsolidatedTrip> consolidatedTrips) {
        this.consolidatedTrips = consolidatedTrips;
    }

    @Override
    public int getCount() {
        return consolidatedTrips.size();
    }

    @Override
    public Object getItem(int position) {
        return consolidatedTrips.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the trip when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so no text from an
        // earlier row carries over and the branch not taken needs no reset.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_consolidated, null);
        ViewHolder holder = new ViewHolder();
        holder.txt_device = view.findViewById(R.id.txt_device);
        holder.txt_total_km = view.findViewById(R.id.txt_total_km);
        holder.txt_date = view.findViewById(R.id.txt_date);
        holder.txt_running_hour = view.findViewById(R.id.txt_running_hour);
        holder.txt_idle_hour = view.findViewById(R.id.txt_idle_hour);
        holder.txt_stopped_hour = view.findViewById(R.id.txt_stopped_hour);
        holder.txt_overspeed_km = view.findViewById(R.id.txt_overspeed_km);
        holder.txt_day_km = view.findViewById(R.id.txt_day_km);
        holder.ll_device = view.findViewById(R.id.ll_device);
        holder.ll_details = view.findViewById(R.id.ll_details);
        ConsolidatedTrip consolidatedTrip = consolidatedTrips.get(position);
        // Device id 0 marks a header entry, and exactly one of the two containers is made visible
        // so a row never shows both layouts.
        if (consolidatedTrip.getDeviceid() != 0) {
            holder.ll_details.setVisibility(View.VISIBLE);
            holder.ll_device.setVisibility(View.GONE);
        } else {
            holder.ll_device.setVisibility(View.VISIBLE);
            holder.ll_details.setVisibility(View.GONE);
        }
        if (consolidatedTrip.getDeviceid() != 0) {
            // The report date is formatted by Joda DateTime as day-month-year with dashes and no
            // time part.
            holder.txt_date.setText(new DateTime(consolidatedTrip.getRepDate()).toString("dd-MM-yyyy"));
            holder.txt_running_hour.setText(UtilClass.getDateTimeFromMins(consolidatedTrip.getRunningHours()));
            holder.txt_idle_hour.setText(UtilClass.getDateTimeFromMins(consolidatedTrip.getEngineIdleHours()));
            holder.txt_stopped_hour.setText(UtilClass.getDateTimeFromMins(consolidatedTrip.getStoppedHours()));
            // Distances are divided by 1000 as floats and rounded to the nearest whole number, so
            // 12500 shows as 13 and 12499 as 12.
            holder.txt_overspeed_km.setText(String.valueOf(Math.round(consolidatedTrip.getOverSpeedKm() / 1000.0F)));
            holder.txt_day_km.setText(String.valueOf(Math.round(consolidatedTrip.getDayKm() / 1000.0F)));
        } else {
            holder.txt_device.setText(consolidatedTrip.getDeviceName());
            // The header uses the day distance field as its total, and the same divide-and-round
            // turns 2600 into "TOTAL KM : 3".
            holder.txt_total_km.setText(String.format("TOTAL KM : %1$s", Math.round(consolidatedTrip.getDayKm() / 1000.0F)));
        }
        return view;
    }

    /**
     * Holds the views looked up for one row; a new holder is made on each getView call and is not
     * stored on the view.
     */
    public class ViewHolder {
        TextView txt_device, txt_total_km, txt_date, txt_running_hour, txt_idle_hour, txt_stopped_hour, txt_overspeed_km, txt_day_km;
        LinearLayout ll_device, ll_details;
    }
}
