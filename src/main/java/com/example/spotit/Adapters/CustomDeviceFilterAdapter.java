/*
 * Lists devices by name in spinner-style rows and narrows them with a case-insensitive substring
 * search on the name. Two fields share the list at first: devices is what the widget shows, and
 * devices_all is the full source that the filter searches. Each published filter result replaces
 * only devices, after which the list is redrawn.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.example.spotit.Models.Devices;
import com.example.spotit.R;

import java.util.ArrayList;

public class CustomDeviceFilterAdapter extends BaseAdapter implements Filterable {
    private ArrayList<Devices> devices;
    /**
     * Full unfiltered list that is never reassigned after construction, so each search starts from
     * every device rather than from the last result.
     */
    private ArrayList<Devices> devices_all;

    public CustomDeviceFilterAdapter(ArrayList<Devices> devices) {
        this.devices = devices;
        devices_all=devices;
    }

    @Override
    public int getCount() {
        // Returns 0 instead of failing when the adapter was built with a null list.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_spinner, null);
        ViewHolder holder = new ViewHolder();
        holder.txt_spinner =  view.findViewById(R.id.txt_spinner);
        Devices device=devices.get(position);
        holder.txt_spinner.setText(device.getName());
        return view;
    }
    @Override
    public Filter getFilter() {
        // A new Filter object is made on each call, and both of its halves read and write the
        // adapter's fields directly.
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults results = new FilterResults();
                ArrayList<Devices> myList = new ArrayList<Devices>();

                // An empty constraint keeps every device, since any string contains the empty
                // string; a name such as "Truck 12" matches "uck 1".
                for (Devices data: devices_all) {
                    if (data.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        myList.add(data);
                    }
                }

                results.values = myList;
                results.count = myList.size();
                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Swaps the shown list for the result on the UI thread and triggers a redraw,
                // leaving devices_all unchanged.
                devices = (ArrayList<Devices>) results.values;
                notifyDataSetChanged();
            }

        };
    }

    public class ViewHolder {
        TextView txt_spinner;
    }
}
