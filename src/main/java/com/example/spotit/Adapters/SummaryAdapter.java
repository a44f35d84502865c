/*
 * Renders a per-day trip summary table with date, start and end odometer, distance, average speed
 * and engine hours. Rows map one-to-one to the list held from the constructor and are inflated
 * fresh on each getView call. Backgrounds alternate by row index so that neighbouring rows can be
 * told apart.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.TripSummary;
import com.example.spotit.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class SummaryAdapter extends BaseAdapter {

    private ArrayList<TripSummary> tripSummaries;

    public SummaryAdapter(ArrayList<TripSummary> tripSummaries) {
        this.tripSummaries = tripSummaries;
    }

    @Override
    public int getCount() {
        return tripSummaries.size();
    }

    @Override
    public Object getItem(int i) {
        return tripSummaries.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        view = inflater.inflate(R.layout.adapter_summaryrpt, null);
        viewHolder = new ViewHolder();

        viewHolder.txt_date = view.findViewById(R.id.txt_date);
        viewHolder.txt_start_odo = view.findViewById(R.id.txt_start_odo);
        viewHolder.txt_end_odo = view.findViewById(R.id.txt_end_odo);
        viewHolder.txt_avg_sp = view.findViewById(R.id.txt_avg_sp);
        viewHolder.txt_eng_hr = view.findViewById(R.id.txt_eng_hr);
        viewHolder.txt_distance = view.findViewById(R.id.txt_distance);
        viewHolder.ll_back = view.findViewById(R.id.ll_back);

        TripSummary summary = tripSummaries.get(i);
        // Only the date is shown, as day-month-year.
        viewHolder.txt_date.setText(new DateTime(summary.getDay()).toString("dd-MM-yyyy"));

        // Math.round rounds halves up, so an average of 42.5 shows as 43.
        viewHolder.txt_avg_sp.setText(String.valueOf(Math.round(summary.getAverageSpeed())));
        // Odometer and distance values are divided by 1000 and then rounded. An end reading of
        // 98765 gives 98.765 and shows as 99.
        double f_start_odo = summary.getStartOdometer() / 1000.0f;
        viewHolder.txt_start_odo.setText(String.valueOf(Math.round(f_start_odo)));
        double f_end_odo = summary.getEndOdometer() / 1000.0f;
        viewHolder.txt_end_odo.setText(String.valueOf(Math.round(f_end_odo)));
        double distance = summary.getDistance() / 1000.0f;
        viewHolder.txt_distance.setText(String.valueOf(Math.round(distance)));
        // Engine hours go to UtilClass.getDateTimeFromMillis, and the text it returns is shown as
        // it is.
        String data = UtilClass.getDateTimeFromMillis(summary.getEngineHours());
        viewHolder.txt_eng_hr.setText(data);

        // Even indices get the light grey background and odd ones get white, so rows 0, 2 and 4
        // are grey. Both branches set a color explicitly on the freshly inflated row.
        if (i % 2 == 0) {
            viewHolder.ll_back.setBackgroundColor(viewGroup.getContext().getResources().getColor(R.color.lightGrey2));
        } else {
            viewHolder.ll_back.setBackgroundColor(viewGroup.getContext().getResources().getColor(R.color.white));
        }

        return view;
    }

    public class ViewHolder {
        TextView txt_date, txt_start_odo, txt_end_odo, txt_avg_sp, txt_eng_hr, txt_distance;
        LinearLayout ll_back;
    }
}
