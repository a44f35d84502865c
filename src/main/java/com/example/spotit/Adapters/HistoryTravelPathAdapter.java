/*
 * Shows one row per trip, with start and end date, time and address, then a summary of moving
 * duration, average and maximum speed and distance. Below that, each row shows the stop that
 * follows the trip, worked out from the model at position+1. This means the list has to be in trip
 * order for stops to make sense. Rows are inflated fresh on every call.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.RouteModel;
import com.example.spotit.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class HistoryTravelPathAdapter extends BaseAdapter {
    private ArrayList<RouteModel> routeModels;
    /**
     * One-decimal formatter shared by all rows; for example, 35.26 becomes "35.3" and 12 becomes
     * "12.0".
     */
    private DecimalFormat format = new DecimalFormat("0.0");

    public HistoryTravelPathAdapter(ArrayList<RouteModel> routeModels) {
        this.routeModels = routeModels;
    }

    @Override
    public int getCount() {
        return routeModels.size();
    }

    @Override
    public Object getItem(int position) {
        return routeModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.adapter_travel_his, null);
        ViewHolder holder = new ViewHolder();
        holder.txt_startDate = view.findViewById(R.id.txt_startDate);
        holder.txt_startTime = view.findViewById(R.id.txt_startTime);
        holder.txt_startAddress = view.findViewById(R.id.txt_startAddress);
        holder.txt_endDate = view.findViewById(R.id.txt_endDate);
        holder.txt_endTime = view.findViewById(R.id.txt_endTime);
        holder.txt_endAddress = view.findViewById(R.id.txt_endAddress);
        holder.txt_distance = view.findViewById(R.id.txt_distance);
        holder.txt_stopDuration = view.findViewById(R.id.txt_stopDuration);
        holder.txt_stopFromTo = view.findViewById(R.id.txt_stopFromTo);
        holder.ll_stop = view.findViewById(R.id.ll_stop);
        RouteModel model = routeModels.get(position);
        holder.txt_startDate.setText(new DateTime(model.getStartPositions().getDeviceTime()).toString("dd-MM-yyyy"));
        // The "hh:mm aa" pattern gives 12-hour time with an AM/PM marker.
        holder.txt_startTime.setText(new DateTime(model.getStartPositions().getDeviceTime()).toString("hh:mm aa"));
        holder.txt_startAddress.setText(model.getStartPositions().getAddress());

        holder.txt_endDate.setText(new DateTime(model.getEndPositions().getDeviceTime()).toString("dd-MM-yyyy"));
        holder.txt_endTime.setText(new DateTime(model.getEndPositions().getDeviceTime()).toString("hh:mm aa"));
        holder.txt_endAddress.setText(model.getEndPositions().getAddress());
        // Moving duration is the Period from the start device time to the end device time, passed
        // to UtilClass.getDateTimeFromPeriod. Speeds and distance use the one-decimal format, with
        // Km/hr and Km appended as plain text.
        String distance = "Moving Duration : "+UtilClass.getDateTimeFromPeriod(new Period(new DateTime(model.getStartPositions().getDeviceTime()),new DateTime(model.getEndPositions().getDeviceTime())))+" - Avg Speed : "+format.format(model.getAvg_speed())+" Km/hr - Max Speed : "+format.format(model.getMax_speed())+" Km/hr - Distance : " + format.format(model.getDistance()) + " Km";
        holder.txt_distance.setText(distance);

        // Show the stop between this trip's end and the next trip's start
        int count = position+1;
        // On the last row count equals size, so the stop section is hidden. A single-trip list
        // therefore never shows a stop.
        if (count < routeModels.size()){
            // The Period runs from this trip's end to the next trip's start, and that argument
            // order is what makes it forward in time when the next trip starts later.
            Period period = new Period(new DateTime(model.getEndPositions().getDeviceTime()),new DateTime(routeModels.get(count).getStartPositions().getDeviceTime()));
            String dur = UtilClass.getDateTimeFromPeriod(period);
            holder.txt_stopDuration.setText(String.format("Stopped: %s", dur));
            // The "\n" puts the From and To timestamps on separate lines inside one text view.
            holder.txt_stopFromTo.setText(String.format("From : %s\nTo : %s",new DateTime(model.getEndPositions().getDeviceTime()).toString("dd-MM-yyyy hh:mm aa"),new DateTime(routeModels.get(count).getStartPositions().getDeviceTime()).toString("dd-MM-yyyy hh:mm aa")));
            holder.ll_stop.setVisibility(View.VISIBLE);
        }else {
            // GONE is set explicitly on the last row rather than relying on the layout default.
            holder.ll_stop.setVisibility(View.GONE);
        }

        return view;
    }

    public class ViewHolder {
        TextView txt_startDate,txt_startTime,txt_startAddress,txt_endDate,txt_endTime,txt_endAddress,txt_distance,txt_stopDuration,txt_stopFromTo;
        LinearLayout ll_stop;
    }
}
