/*
 * Backs a RecyclerView with one row per PtoHoursModel entry, showing start and end times and a
 * duration formatted by UtilClass.getDateTimeFromMillis. Rows get a striped background by
 * position. Views are looked up once per holder in its constructor and refilled on each bind.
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
import com.example.spotit.Models.pto.PtoHoursModel;
import com.example.spotit.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class PTOHoursAdapter extends RecyclerView.Adapter<PTOHoursAdapter.ViewHolder> {
    private ArrayList<PtoHoursModel> ptoHours;


    public PTOHoursAdapter(ArrayList<PtoHoursModel> ptoHours) {
        this.ptoHours = ptoHours;

    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pto_hours, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PtoHoursModel model = ptoHours.get(position);
        // Both times use day-month-year with 12-hour time and an AM/PM marker.
        holder.txt_startDate.setText(new DateTime(model.getStartTime()).toString("dd-MM-yyyy hh:mm a"));
        holder.txt_endDate.setText(new DateTime(model.getEndTime()).toString("dd-MM-yyyy hh:mm a"));
        // The model's duration value goes to the helper unchanged. Nothing here computes it from
        // the start and end times.
        String time = UtilClass.getDateTimeFromMillis(model.getDuration());
        holder.txt_pto_hours.setText(time);
        // Alternate row background colours
        if (position%2 ==0){
            // Even positions, starting at 0, get lightGrey2 and odd ones get white. Setting a
            // colour in both branches stops a recycled holder from keeping the stripe of its
            // previous position.
            holder.ll_back.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.lightGrey2));
        }
        else {
            holder.ll_back.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        // There is no null check, so the list passed to the constructor must be non-null.
        return ptoHours.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_startDate,txt_endDate,txt_pto_hours;
        LinearLayout ll_back;
        public ViewHolder(View itemView) {
            super(itemView);
            txt_startDate = itemView.findViewById(R.id.txt_startDate);
            txt_endDate = itemView.findViewById(R.id.txt_endDate);
            txt_pto_hours = itemView.findViewById(R.id.txt_pto_hours);
            ll_back = itemView.findViewById(R.id.ll_back);
        }
    }
}
