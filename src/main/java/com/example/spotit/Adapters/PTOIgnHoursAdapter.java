/*
 * Feeds a RecyclerView with one row per ignition interval from a list of PtoIgnHoursModel entries.
 * onCreateViewHolder inflates the row layout, and ViewHolder looks up its five text views and
 * background layout once. onBindViewHolder then fills those cached views from the model at each
 * position. The constructor keeps the caller's list as given, so the caller must call the
 * adapter's notify methods after changing it.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.pto.PtoIgnHoursModel;
import com.example.spotit.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class PTOIgnHoursAdapter extends RecyclerView.Adapter<PTOIgnHoursAdapter.ViewHolder> {

    /**
     * Rows appear in list order. The list must be non-null, since getItemCount calls size() on it
     * without a check.
     */
    private ArrayList<PtoIgnHoursModel> ignHours;

    public PTOIgnHoursAdapter(ArrayList<PtoIgnHoursModel> ignHours) {
        this.ignHours = ignHours;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pto_ign_hours,parent,false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PtoIgnHoursModel summary = ignHours.get(position);
        // On and off times go through Joda DateTime in the default time zone with a 12-hour
        // pattern, so 14:05 shows as "02:05 PM" after the day-month-year date.
        holder.txt_onTime.setText(new DateTime(summary.getIngOnTime()).toString("dd-MM-yyyy hh:mm a"));
        holder.txt_offTime.setText(new DateTime(summary.getIngOffTime()).toString("dd-MM-yyyy hh:mm a"));
        // Total, moving and idle durations all pass through the same UtilClass helper, so the
        // three columns share one format.
        holder.txt_total_time.setText(UtilClass.getDateTimeFromMillis(summary.getIgnTotalTime()));
        holder.txt_prd_time.setText(UtilClass.getDateTimeFromMillis(summary.getIgnMovingTime()));
        holder.txt_non_prd_time.setText(UtilClass.getDateTimeFromMillis(summary.getIgnIdleTime()));
        // Even positions (0, 2, 4) get light grey and odd ones get white. Both branches set a
        // color because a recycled holder would otherwise keep the color of the row it showed
        // before.
        if (position % 2 == 0){
            holder.ll_back.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.lightGrey2));
        }else {
            holder.ll_back.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return ignHours.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_onTime,txt_offTime,txt_total_time,txt_prd_time,txt_non_prd_time;
        LinearLayout ll_back;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_onTime = itemView.findViewById(R.id.txt_onTime);
            txt_offTime = itemView.findViewById(R.id.txt_offTime);
            txt_total_time = itemView.findViewById(R.id.txt_total_time);
            txt_prd_time = itemView.findViewById(R.id.txt_prd_time);
            txt_non_prd_time = itemView.findViewById(R.id.txt_non_prd_time);
            ll_back = itemView.findViewById(R.id.ll_back);
        }
    }
}
