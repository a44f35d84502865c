/*
 * Feeds a RecyclerView with one row per PtoSummaryModel, showing a date plus ignition, productive
 * and non-productive hours. onCreateViewHolder inflates the row, and ViewHolder looks up its views
 * once. onBindViewHolder copies the model at each position into those views. The adapter holds the
 * caller's list directly, so changes to it appear only after a notify call.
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
import com.example.spotit.Models.pto.PtoSummaryModel;
import com.example.spotit.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class PTOSummaryAdapter extends RecyclerView.Adapter<PTOSummaryAdapter.ViewHolder> {

    /**
     * Must be non-null, since getItemCount reads its size directly.
     */
    private ArrayList<PtoSummaryModel> tripSummaries;

    public PTOSummaryAdapter(ArrayList<PtoSummaryModel> tripSummaries) {
        this.tripSummaries = tripSummaries;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pto_summary,parent,false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PtoSummaryModel summary = tripSummaries.get(position);
        // Only day, month and year are printed (dd-MM-yyyy), so any time of day in getPtoDate is
        // dropped.
        holder.txt_date.setText(new DateTime(summary.getPtoDate()).toString("dd-MM-yyyy"));
        // Total time fills the ignition column, moving time the productive column, and idle time
        // the non-productive column, all formatted by the same helper.
        holder.txt_ign_hours.setText(UtilClass.getDateTimeFromMillis(summary.getIgnTotalTime()));
        holder.txt_prod_hours.setText(UtilClass.getDateTimeFromMillis(summary.getIgnMovingTime()));
        holder.txt_nonprod_hours.setText(UtilClass.getDateTimeFromMillis(summary.getIgnIdleTime()));
        // Rows are striped by position parity. The white branch is needed because a recycled
        // holder would otherwise keep the grey from an earlier even row.
        if (position % 2 == 0){
            holder.ll_back.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.lightGrey2));
        }else {
            holder.ll_back.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return tripSummaries.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_date, txt_ign_hours, txt_prod_hours, txt_nonprod_hours;
        LinearLayout ll_back;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_date = itemView.findViewById(R.id.txt_date);
            txt_ign_hours = itemView.findViewById(R.id.txt_ign_hours);
            txt_prod_hours = itemView.findViewById(R.id.txt_prod_hours);
            txt_nonprod_hours = itemView.findViewById(R.id.txt_nonprod_hours);
            ll_back = itemView.findViewById(R.id.ll_back);
        }
    }
}
