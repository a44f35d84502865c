/*
 * Lists fuel refill events, one row per RefillInfoModel showing its time, refilled litres and
 * address. getCount treats a null list as empty, so no rows are requested in that case. Otherwise
 * getView inflates a row and fills it from the model at that position.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.RefillInfoModel;
import com.example.spotit.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class PlaybackRefillAdapter extends BaseAdapter {

    private ArrayList<RefillInfoModel> refillInfoModels;

    public PlaybackRefillAdapter(ArrayList<RefillInfoModel> refillInfoModels) {
        this.refillInfoModels = refillInfoModels;
    }

    @Override
    public int getCount() {
        // Null-safe count. With a null list the ListView sees zero items, so getItem and getView,
        // which index the list directly, are not reached.
        return refillInfoModels == null ? 0 : refillInfoModels.size();
    }

    @Override
    public Object getItem(int position) {
        return refillInfoModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_refill_playback,null);

        ViewHolder holder = new ViewHolder();
        holder.txt_datetime = convertView.findViewById(R.id.txt_datetime);
        holder.txt_refill_ltr = convertView.findViewById(R.id.txt_refill_ltr);
        holder.txt_address = convertView.findViewById(R.id.txt_address);

        RefillInfoModel model = refillInfoModels.get(position);
        holder.txt_address.setText(model.getAddress());
        // Shows the time with seconds on a 12-hour clock, converted by Joda DateTime in the
        // default zone.
        holder.txt_datetime.setText(new DateTime(model.getTime()).toString("dd-MM-yyyy hh:mm:ss a"));
        // Litres go through the shared formatter held on UtilClass, so they match its number
        // format elsewhere.
        holder.txt_refill_ltr.setText(UtilClass.formatter.format(model.getRefillLtrs()));
        return convertView;
    }

    public class ViewHolder{
        TextView txt_datetime,txt_refill_ltr,txt_address;
    }
}
