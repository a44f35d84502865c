/*
 * Lists the stops found in a playback, each row showing the stop's address, start time, end time
 * and duration. One DevicePositions entry supplies all four values: its fix time is shown as the
 * start, its server time as the end, and the stoppage time in its attributes as the duration.
 * getCount treats a null list as empty, and getView inflates and fills a new row for each call.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.DevicePositions;
import com.example.spotit.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class PlaybackStopAdapter extends BaseAdapter {

    private ArrayList<DevicePositions> stopPositions;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a",Locale.getDefault());

    public PlaybackStopAdapter(ArrayList<DevicePositions> stopPositions) {
        this.stopPositions = stopPositions;
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdf2.setTimeZone(TimeZone.getDefault());
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, which keeps getView and getItem from indexing it.
        return stopPositions == null ? 0 : stopPositions.size();
    }

    @Override
    public Object getItem(int position) {
        return stopPositions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stoppage,null);

        ViewHolder holder = new ViewHolder();
        holder.txt_address = convertView.findViewById(R.id.txt_address);
        holder.txt_startDate = convertView.findViewById(R.id.txt_startDate);
        holder.txt_endDate = convertView.findViewById(R.id.txt_endDate);
        holder.txt_duration = convertView.findViewById(R.id.txt_duration);

        DevicePositions devicePositions = stopPositions.get(position);
        holder.txt_address.setText(devicePositions.getAddress());
        // Start and end come from two timestamps of the same position record, fix time and server
        // time. Both are printed with seconds on a 12-hour clock.
        holder.txt_startDate.setText(new DateTime(devicePositions.getFixTime()).toString("dd-MM-yyyy hh:mm:ss a"));
        holder.txt_endDate.setText(new DateTime(devicePositions.getServerTime()).toString("dd-MM-yyyy hh:mm:ss a"));
        // The stoppage time is passed to UtilClass.getDateTimeFromSeconds for display. Attributes
        // must be present on every stop record, or this line fails.
        holder.txt_duration.setText(UtilClass.getDateTimeFromSeconds(devicePositions.getAttributes().getStoppageTime()));

        return convertView;
    }

    public class ViewHolder{
        TextView txt_address,txt_startDate,txt_endDate,txt_duration;
    }
}
