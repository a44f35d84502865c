/*
 * Renders speed-violation episodes as a start block and an end block, each with time, address and
 * odometer. A summary line below them gives average and maximum speed, duration and distance. Rows
 * come one per entry from the list held by reference from the constructor, and each getView call
 * inflates a fresh row. The duration text comes from UtilClass.getDateTimeFromPeriod, applied to a
 * Joda Period between the two times.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.SpeedViolateModel;
import com.example.spotit.R;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class SpeedViolateAdapter extends BaseAdapter {

    private ArrayList<SpeedViolateModel> speedViolateModels;

    public SpeedViolateAdapter(ArrayList<SpeedViolateModel> speedViolateModels) {
        this.speedViolateModels = speedViolateModels;
    }

    @Override
    public int getCount() {
        return speedViolateModels.size();
    }

    @Override
    public Object getItem(int i) {
        return speedViolateModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        view = inflater.inflate(R.layout.adapter_speedviolate, null);

        ViewHolder holder = new ViewHolder();
        holder.txt_start_time = view.findViewById(R.id.txt_start_time);
        holder.txt_start_odo = view.findViewById(R.id.txt_start_odo);
        holder.txt_start_address = view.findViewById(R.id.txt_start_address);
        holder.txt_end_time = view.findViewById(R.id.txt_end_time);
        holder.txt_end_odo = view.findViewById(R.id.txt_end_odo);
        holder.txt_end_address = view.findViewById(R.id.txt_end_address);
        holder.txt_details = view.findViewById(R.id.txt_details);

        SpeedViolateModel mainViolate = speedViolateModels.get(i);

        // Both times use day-month-year with a 12-hour clock and an AM/PM marker, after a "Time"
        // label.
        holder.txt_start_time.setText(String.format("Time : %s", new DateTime(mainViolate.getStartTime()).toString("dd-MM-yyyy hh:mm:ss a")));
        holder.txt_end_time.setText(String.format("Time : %s", new DateTime(mainViolate.getEndTime()).toString("dd-MM-yyyy hh:mm:ss a")));

        holder.txt_start_address.setText(mainViolate.getStartAddress());
        holder.txt_end_address.setText(mainViolate.getEndAddress());

        // Odometer readings are divided by 1000 and rounded to the nearest whole number, so 45678
        // shows as 46.
        holder.txt_start_odo.setText(String.format("OdoMeter : %s", Math.round(mainViolate.getStartOdometer() / 1000.0F)));
        holder.txt_end_odo.setText(String.format("OdoMeter : %s", Math.round(mainViolate.getEndOdometer() / 1000.0F)));


        DateTime startTime = new DateTime(mainViolate.getStartTime());
        DateTime endTime = new DateTime(mainViolate.getEndTime());
        // A Period splits the span into fields such as hours, minutes and seconds rather than one
        // total, and that is the form getDateTimeFromPeriod takes.
        Period period = new Period(startTime, endTime);
        String duration = UtilClass.getDateTimeFromPeriod(period);

        // The int cast cuts speeds to whole numbers, so 79.8 shows as 79. Distance is the odometer
        // difference scaled the same way: a start of 12400 and an end of 15600 give 3200, then
        // 3.2, which shows as 3.
        holder.txt_details.setText(
                String.format("Avg.Sp(km): %s , Max.Sp(km): %s , Duration: %s , Distance(km): %s",
                        (int) mainViolate.getAverageSpeed(),
                        (int) mainViolate.getMaxSpeed(),
                        duration,
                        Math.round((mainViolate.getEndOdometer() - mainViolate.getStartOdometer()) / 1000.0F)
                )
        );

        return view;
    }

    public class ViewHolder {
        TextView txt_start_time, txt_end_time, txt_start_odo, txt_end_odo, txt_start_address, txt_end_address, txt_details;
    }
}
