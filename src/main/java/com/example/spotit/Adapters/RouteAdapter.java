/*
 * Backs a route report ListView with one row per recorded position, showing device time, speed,
 * address and distance. getView builds a new row for each call and divides the distance attribute
 * by 1000 to show kilometres. It also stripes the rows by position parity. The list is held as
 * given and must be non-null, since getCount reads its size directly.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.spotit.Models.DevicePositions;
import com.example.spotit.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class RouteAdapter extends BaseAdapter {

    private ArrayList<DevicePositions> positions;

    //Decimal formatter
    private DecimalFormat format = new DecimalFormat("0.00");

    public RouteAdapter(ArrayList<DevicePositions> positions) {
        this.positions = positions;
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public Object getItem(int position) {
        return positions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_routerpt,null);

        ViewHolder holder = new ViewHolder();
        holder.txt_date = convertView.findViewById(R.id.txt_date);
        holder.txt_speed = convertView.findViewById(R.id.txt_speed);
        holder.txt_address = convertView.findViewById(R.id.txt_address);
        holder.txt_distance = convertView.findViewById(R.id.txt_distance);
        holder.ll_back = convertView.findViewById(R.id.ll_back);

        DevicePositions devicePositions = positions.get(position);
        // Uses the position's device time, printed with seconds on a 12-hour clock in the default
        // zone.
        holder.txt_date.setText(new DateTime(devicePositions.getDeviceTime()).toString("dd-MM-yyyy hh:mm:ss a"));
        // Speed is printed raw through String.valueOf, with no rounding and no unit.
        holder.txt_speed.setText(String.valueOf(devicePositions.getSpeed()));
        // A distance attribute of 1500 gives 1.5, which the two-decimal format shows as "1.50".
        double km = devicePositions.getAttributes().getDistance() / 1000.0;
        holder.txt_distance.setText(format.format(km));
        holder.txt_address.setText(devicePositions.getAddress());

        // Even rows get light grey and odd rows get white. Both colors are resolved through the
        // parent's context.
        if (position % 2 == 0){
            holder.ll_back.setBackgroundColor(parent.getContext().getResources().getColor(R.color.lightGrey2));
        }else {
            holder.ll_back.setBackgroundColor(parent.getContext().getResources().getColor(R.color.white));
        }
        return convertView;
    }

    public class ViewHolder{
        TextView txt_date,txt_speed,txt_address,txt_distance;
        LinearLayout ll_back;
    }
}
