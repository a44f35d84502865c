/*
 * Lists history events, one freshly inflated row per entry, showing the event type, server time,
 * address and an optional geofence name. The type text is coloured by a case-insensitive check:
 * green for geofence entry or ignition on, red for everything else. Reads go directly to the list
 * passed to the constructor, and ids are positions.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.spotit.Models.Events;
import com.example.spotit.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class HistoryEventAdapter extends BaseAdapter {
    private ArrayList<Events> events;

    public HistoryEventAdapter(ArrayList<Events> events) {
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
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.adapter_history_events, null);
        ViewHolder holder = new ViewHolder();
        holder.txt_type = view.findViewById(R.id.txt_type);
        holder.txt_date = view.findViewById(R.id.txt_date);
        holder.txt_geofence = view.findViewById(R.id.txt_geofence);
        holder.txt_address = view.findViewById(R.id.txt_address);
        Events event = events.get(position);
        // The geofence label is shown only when the name is non-null and not blank after trimming,
        // so a name of "  " hides it. Both else branches set GONE explicitly.
        if (event.getAttributes().getGeofenceName()!=null){
            if (event.getAttributes().getGeofenceName().trim().length()>0){
                holder.txt_geofence.setVisibility(View.VISIBLE);
                holder.txt_geofence.setText(event.getAttributes().getGeofenceName());
            }else {
                holder.txt_geofence.setVisibility(View.GONE);
            }
        }else {
            holder.txt_geofence.setVisibility(View.GONE);
        }
        // Matching ignores case, so "IgnitionOn" is also green, while ignitionOff, geofenceExit
        // and any unknown type are red. A null type throws.
        if (event.getType().equalsIgnoreCase("geofenceEnter")||event.getType().equalsIgnoreCase("ignitionOn")){
            holder.txt_type.setTextColor(parent.getContext().getResources().getColor(R.color.green));
        }else {
            holder.txt_type.setTextColor(parent.getContext().getResources().getColor(R.color.red));
        }
        holder.txt_type.setText(event.getType());
        holder.txt_address.setText(event.getAttributes().getAddress());
        // The short pattern omits the year and shows only day, abbreviated month and 12-hour time
        // with AM/PM.
        holder.txt_date.setText(new DateTime(event.getServerTime()).toString("dd MMM hh:mm a"));
        return view;
    }

    public class ViewHolder {
        TextView txt_type,txt_date,txt_geofence,txt_address;
    }
}
