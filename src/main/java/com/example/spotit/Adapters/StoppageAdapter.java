/*
 * Renders stoppage records as rows with the stop address, start and end times, and the length of
 * the stop. Rows map one-to-one to the list held from the constructor. Each getView call inflates
 * a new row and fills it from the entry at that index.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.StoppageModel;
import com.example.spotit.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class StoppageAdapter extends BaseAdapter {

    private ArrayList<StoppageModel> stoppageModels;

    public StoppageAdapter(ArrayList<StoppageModel> stoppageModels) {
        this.stoppageModels = stoppageModels;
    }

    @Override
    public int getCount() {
        return stoppageModels.size();
    }

    @Override
    public Object getItem(int i) {
        return stoppageModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {


        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        view = inflater.inflate(R.layout.adapter_history_stop, null);

        ViewHolder holder = new ViewHolder();
        holder.txt_stoppage = view.findViewById(R.id.txt_stoppage);
        holder.txt_from_date = view.findViewById(R.id.txt_from_date);
        holder.txt_to_date = view.findViewById(R.id.txt_to_date);
        holder.txt_address = view.findViewById(R.id.txt_address);

        StoppageModel model = stoppageModels.get(i);

        holder.txt_address.setText(model.getAddress());
        // The short pattern shows the day, the abbreviated month name and a 12-hour time with
        // AM/PM. It leaves out the year and the seconds.
        holder.txt_from_date.setText(String.format(": %s", new DateTime(model.getFromDate()).toString("dd MMM hh:mm a")));
        holder.txt_to_date.setText(String.format(": %s", new DateTime(model.getToDate()).toString("dd MMM hh:mm a")));
        // The stop length is formatted from the Period stored on the model, not worked out again
        // from the two times shown above.
        holder.txt_stoppage.setText(String.format("Stoppage Time: %s", UtilClass.getDateTimeFromPeriod(model.getPeriod())));

        return view;
    }

    public class ViewHolder {
        TextView txt_stoppage, txt_from_date, txt_to_date, txt_address;
    }
}
