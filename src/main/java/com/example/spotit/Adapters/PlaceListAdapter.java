/*
 * Backs a ListView of place search results, showing each place's name, vicinity and distance from
 * a reference point. The reference latitude and longitude arrive through the constructor, and
 * every row measures from them with UtilClass.findDistance. getView builds a row for each call and
 * fills it straight from the result at that position.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.PlacesApiResult;
import com.example.spotit.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PlaceListAdapter extends BaseAdapter {

    private ArrayList<PlacesApiResult.Results> results;

    /**
     * Rounds to one decimal place, so 2.46 becomes "2.5".
     */
    private DecimalFormat format = new DecimalFormat("0.0");

    /**
     * Reference point for every distance. It is set once, so rows measure from it for as long as
     * this adapter lives.
     */
    private double lat,lng;

    public PlaceListAdapter(ArrayList<PlacesApiResult.Results> results,double lat,double lng) {
        this.results = results;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call, so the holder is only a local grouping of that
        // row's views.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_places_list,null);
        ViewHolder holder = new ViewHolder();
        holder.txt_place_name = convertView.findViewById(R.id.txt_place_name);
        holder.txt_address = convertView.findViewById(R.id.txt_address);
        holder.txt_distance = convertView.findViewById(R.id.txt_distance);

        PlacesApiResult.Results result = results.get(position);
        // Each result must carry geometry with a location. Its coordinates are the second point of
        // the distance calculation.
        PlacesApiResult.Location location = result.getGeometry().getLocation();

        double distance = UtilClass.findDistance(lat,lng,location.getLat(),location.getLng());
        // The value is labeled as kilometres, for example "Distance : 2.5 Km".
        String distanceText = "Distance : " + format.format(distance) + " Km";

        holder.txt_place_name.setText(result.getName());
        holder.txt_address.setText(result.getVicinity());
        holder.txt_distance.setText(distanceText);
        return convertView;
    }

    public class ViewHolder{
        TextView txt_place_name,txt_address,txt_distance;
    }
}
