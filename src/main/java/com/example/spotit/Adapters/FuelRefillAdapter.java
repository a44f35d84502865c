/*
 * Shows fuel refill events. Entries of type "total" act as per-device summary rows, and every
 * other entry is a single refill with its date, odometer, address and litres. Each row shows one
 * of two containers according to the type and fills only that one. All litre amounts go through
 * one shared DecimalFormat that prints two decimals.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.spotit.Models.Events;
import com.example.spotit.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class FuelRefillAdapter extends BaseAdapter {
    private ArrayList<Events> events;
    /**
     * The pattern 0.00 prints exactly two fraction digits and at least one integer digit, so 5
     * shows as 5.00 and 0.456 as 0.46.
     */
    private DecimalFormat format =new DecimalFormat("0.00");
    public FuelRefillAdapter(ArrayList<Events> events) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_fuelrefill,null);
        ViewHolder holder=new ViewHolder();
        holder.txt_date=view.findViewById(R.id.txt_date);
        holder.txt_odometer=view.findViewById(R.id.txt_odometer);
        holder.txt_address=view.findViewById(R.id.txt_address);
        holder.txt_refill_ltr=view.findViewById(R.id.txt_refill_ltr);
        holder.txt_device=view.findViewById(R.id.txt_device);
        holder.txt_total_refill=view.findViewById(R.id.txt_total_refill);
        holder.ll_details=view.findViewById(R.id.ll_details);
        holder.ll_total=view.findViewById(R.id.ll_total);
        Events event=events.get(position);
        // Only the exact lower-case string "total" selects the summary layout; any other type,
        // including "Total", goes to the detail branch.
        if(event.getType().equals("total")){
            holder.ll_details.setVisibility(View.GONE);
            holder.ll_total.setVisibility(View.VISIBLE);
            holder.txt_device.setText(event.getAttributes().getDeviceName());
            // The summary line reads the device name and refill litres from the same attributes
            // object that a detail row uses.
            holder.txt_total_refill.setText(String.format("Total Refill (in LTR) : %s",format.format(event.getAttributes().getRefillLtrs())));
        }else {
            holder.ll_total.setVisibility(View.GONE);
            holder.ll_details.setVisibility(View.VISIBLE);
            holder.txt_address.setText(event.getAttributes().getAddress());
            // The odometer is divided by 1000 and rounded to a whole number, so 15499 shows as 15
            // and 15500 as 16.
            holder.txt_odometer.setText(String.format("%s",Math.round(event.getAttributes().getOdometer() / 1000.0F)));
            // Server time is formatted as day-month-year with a 12-hour clock and an AM/PM marker.
            holder.txt_date.setText(new DateTime(event.getServerTime()).toString("dd-MM-yyyy hh:mm a"));
            holder.txt_refill_ltr.setText(format.format(event.getAttributes().getRefillLtrs()));
        }
        return view;
    }

    public class ViewHolder {
        TextView txt_date,txt_odometer,txt_address,txt_refill_ltr,txt_device,txt_total_refill;
        LinearLayout ll_total,ll_details;
    }
}
