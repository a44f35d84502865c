/*
 * Shows driver contact cards with the name, address, two phone numbers, an optional linked device
 * and call and message actions, and narrows the list by name prefix. driverModelsMain keeps the
 * full list given at construction, while driverModels holds the entries currently shown. The
 * single DriverFilter searches the former, publishes into the latter and then triggers a redraw.
 * Each row's action links pass that row's two numbers to UtilClass.dialogCallOption together with
 * a mode string.
 */
package com.example.spotit.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.DriverModel;
import com.example.spotit.R;

import java.util.ArrayList;

public class DriverAdapter extends BaseAdapter implements Filterable{
    /**
     * Both start as the same list reference; only driverModels is replaced by filtering, so
     * driverModelsMain stays the search source.
     */
    private ArrayList<DriverModel> driverModels,driverModelsMain;
    private Activity activity;
    /**
     * One filter instance is created per adapter, and getFilter returns that same instance on
     * every call.
     */
    private DriverFilter filter=new DriverFilter();

    public DriverAdapter(Activity activity, ArrayList<DriverModel> driverModels) {
        this.driverModelsMain = this.driverModels = driverModels;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return driverModels.size();
    }

    @Override
    public Object getItem(int position) {
        return driverModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_driverdetails, null);
        ViewHolder holder = new ViewHolder();
        holder.txt_driver_name = view.findViewById(R.id.txt_driver_name);
        holder.txt_driver_address = view.findViewById(R.id.txt_driver_address);
        holder.txt_driver_mobile1 = view.findViewById(R.id.txt_driver_mobile1);
        holder.txt_driver_mobile2 = view.findViewById(R.id.txt_driver_mobile2);
        holder.txt_msg = view.findViewById(R.id.txt_msg);
        holder.txt_call = view.findViewById(R.id.txt_call);
        holder.txt_device_name = view.findViewById(R.id.txt_device_name);
        holder.img_device = view.findViewById(R.id.img_device);
        // Declared final so the click listeners below can capture this row's driver.
        final DriverModel driverModel = driverModels.get(position);
        // A blank or whitespace-only device name hides both the device icon and its label, so a
        // driver without a device shows no empty device line.
        if(driverModel.getDevice_name().trim().length()>0){
            holder.img_device.setVisibility(View.VISIBLE);
            holder.txt_device_name.setVisibility(View.VISIBLE);
            holder.txt_device_name.setText(driverModel.getDevice_name());
        }else{
            holder.img_device.setVisibility(View.GONE);
            holder.txt_device_name.setVisibility(View.GONE);
            // The label is cleared as well as hidden, so it holds no text while gone.
            holder.txt_device_name.setText("");
        }
        holder.txt_driver_name.setText(driverModel.getName());
        holder.txt_driver_address.setText(driverModel.getAttributes().getAddress());
        holder.txt_driver_mobile1.setText(driverModel.getAttributes().getPrimaryPhone());
        holder.txt_driver_mobile2.setText(driverModel.getAttributes().getSecondaryPhone());

        // Tapping call or message passes the activity, both phone numbers and the mode string
        // "call" or "msg" to UtilClass.dialogCallOption.
        holder.txt_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilClass.dialogCallOption(activity, driverModel.getAttributes().getPrimaryPhone(),
                        driverModel.getAttributes().getSecondaryPhone(), "call");
            }
        });
        holder.txt_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilClass.dialogCallOption(activity, driverModel.getAttributes().getPrimaryPhone(),
                        driverModel.getAttributes().getSecondaryPhone(), "msg");
            }
        });
        return view;
    }

    public class ViewHolder {
        TextView txt_driver_name, txt_driver_address,
                txt_driver_mobile1, txt_driver_mobile2, txt_msg, txt_call,txt_device_name;
        ImageView img_device;
    }
    @Override
    public Filter getFilter()
    {
        return this.filter;
    }

    @SuppressWarnings("unchecked")
    class DriverFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The list is built here, on the worker thread, and handed back through FilterResults;
            // the shown list is swapped only in publishResults, on the UI thread.
            ArrayList<DriverModel> filtered = new ArrayList<>();
            // Prefix match after trimming and lower-casing both sides: " al " keeps "Alpha One"
            // but drops "Team Alpha", and an empty or blank constraint keeps every driver.
            for (final DriverModel driver : driverModelsMain) {
                if (driver.getName().trim().
                        toLowerCase().startsWith(
                        constraint.toString().trim().toLowerCase()))
                    filtered.add(driver);
            }

            FilterResults results = new FilterResults();
            results.values = filtered;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast relies on performFiltering always storing an ArrayList of DriverModel in
            // values; the redraw then reads from the new list.
            driverModels = (ArrayList<DriverModel>) results.values;
            DriverAdapter.this.notifyDataSetChanged();
        }
    }
}
