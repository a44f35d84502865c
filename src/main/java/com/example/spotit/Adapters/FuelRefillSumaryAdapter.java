/*
 * Presents a per-day fuel summary in which each FuelRefillSumaryModel becomes one row with the
 * date, refilled amount, balance, fuel used, consumption and distance. Every value except
 * consumption is shown as the model returns it. Consumption goes through a DecimalFormat that
 * prints three decimals. The list is kept by reference and indexed by position.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.spotit.Models.FuelRefillSumaryModel;
import com.example.spotit.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class FuelRefillSumaryAdapter extends BaseAdapter {
    private ArrayList<FuelRefillSumaryModel> events;
    /**
     * The pattern 0.000 always prints three fraction digits, so 4.5 becomes 4.500 and 12.34567
     * becomes 12.346.
     */
    private DecimalFormat format =new DecimalFormat("0.000");
    public FuelRefillSumaryAdapter(ArrayList<FuelRefillSumaryModel> events) {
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
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_fuelrefillsumary,null);
        ViewHolder holder=new ViewHolder();
        holder.txt_date=view.findViewById(R.id.txt_date);
        holder.txt_refilled=view.findViewById(R.id.txt_refilled);
        holder.txt_balance=view.findViewById(R.id.txt_balance);
        holder.txt_used=view.findViewById(R.id.txt_used);
        holder.txt_average=view.findViewById(R.id.txt_average);
        holder.txt_total=view.findViewById(R.id.txt_total);
        holder.ll_details=view.findViewById(R.id.ll_details);
        FuelRefillSumaryModel event=events.get(position);
        // The date is shown as day-month-year with no time part.
        holder.txt_date.setText(new DateTime(event.getDate()).toString("dd-MM-yyyy"));
        holder.txt_refilled.setText(event.getRefillTotal());
        holder.txt_balance.setText(event.getBalanceFuel());
        holder.txt_used.setText(event.getUsedFuel());
        // Only consumption is numerically formatted here; the other columns take the model's
        // values as they are.
        holder.txt_average.setText(format.format(event.getFuelConsumption()));
        // The distance text comes from getTotalKM as it is, with no division or rounding applied
        // here.
        holder.txt_total.setText(event.getTotalKM());

        return view;
    }

    public class ViewHolder {
        TextView txt_date,txt_refilled,txt_balance,txt_used,txt_average,txt_total;
        LinearLayout ll_details;
    }
}
