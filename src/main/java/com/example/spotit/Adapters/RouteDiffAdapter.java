/*
 * Lists trips in a ListView, where each RouteModel supplies a start position, an end position, an
 * average speed, a maximum speed and a distance. getView prints the date, time and address for
 * both ends. It then builds one summary line from the span between the two device times and the
 * model's speed and distance figures. All three numbers go through one shared one-decimal
 * formatter.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.RouteModel;
import com.example.spotit.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class RouteDiffAdapter extends BaseAdapter {

    /**
     * One decimal place, so an average speed of 42.27 prints as "42.3".
     */
    private DecimalFormat format = new DecimalFormat("0.0");

    private ArrayList<RouteModel> routeModels;

    public RouteDiffAdapter(ArrayList<RouteModel> routeModels) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_route,null);
        ViewHolder holder = new ViewHolder();
        holder.txt_startDate = convertView.findViewById(R.id.txt_startDate);
        holder.txt_startTime = convertView.findViewById(R.id.txt_startTime);
        holder.txt_startAddress = convertView.findViewById(R.id.txt_startAddress);
        holder.txt_endDate = convertView.findViewById(R.id.txt_endDate);
        holder.txt_endTime = convertView.findViewById(R.id.txt_endTime);
        holder.txt_endAddress = convertView.findViewById(R.id.txt_endAddress);
        holder.txt_distance = convertView.findViewById(R.id.txt_distance);

        RouteModel model = routeModels.get(position);
        // The date and the time of each end go into separate views, both taken from the same
        // device time. "hh:mm aa" prints a 12-hour time with AM or PM.
        holder.txt_startDate.setText(new DateTime(model.getStartPositions().getDeviceTime()).toString("dd-MM-yyyy"));
        holder.txt_startTime.setText(new DateTime(model.getStartPositions().getDeviceTime()).toString("hh:mm aa"));
        holder.txt_startAddress.setText(model.getStartPositions().getAddress());
        holder.txt_endDate.setText(new DateTime(model.getEndPositions().getDeviceTime()).toString("dd-MM-yyyy"));
        holder.txt_endTime.setText(new DateTime(model.getEndPositions().getDeviceTime()).toString("hh:mm aa"));
        holder.txt_endAddress.setText(model.getEndPositions().getAddress());
        // The Joda Period runs from the start device time to the end device time and is split into
        // fields such as hours and minutes. An end before the start gives negative fields.
        Period period = new Period(new DateTime(model.getStartPositions().getDeviceTime()),new DateTime(model.getEndPositions().getDeviceTime()));
        // The string holds the whole summary, for example "Duration : ... - Avg Speed : 42.3 Km/hr
        // - Max Speed : 80.0 Km/hr - Distance : 12.5 Km". Speeds and distance are labeled, not
        // converted.
        String distance = "Duration : " + UtilClass.getDateTimeFromPeriod(period)
                + " - Avg Speed : " + format.format(model.getAvg_speed()) + " Km/hr" + " - Max Speed : " + format.format(model.getMax_speed()) + " Km/hr" + " - Distance : " + format.format(model.getDistance()) + " Km";
        holder.txt_distance.setText(distance);

        return convertView;
    }

    public class ViewHolder{
        TextView txt_startDate, txt_startTime, txt_startAddress, txt_endDate, txt_endTime, txt_endAddress, txt_distance;
    }
}
