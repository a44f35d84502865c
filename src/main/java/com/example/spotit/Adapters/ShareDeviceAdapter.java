/*
 * Lets the user pick devices to share from a ListView of checkbox rows. Each device is a map
 * holding DEVICE and ALIAS for display, plus a FLAG string where "1" means checked and any other
 * value means unchecked. Each row's checkbox writes its state back into its map, and selectAll
 * overwrites every flag at once. Callers read the picks through getDevices, which returns the same
 * list the rows edit.
 */
package com.example.spotit.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.spotit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class ShareDeviceAdapter extends BaseAdapter {

    private ArrayList<HashMap<String,String>> devices;

    public ShareDeviceAdapter(ArrayList<HashMap<String,String>> devices) {
        this.devices = devices;
    }

    /**
     * Returns the live list, not a copy, so it reflects every checkbox change made so far.
     */
    public ArrayList<HashMap<String,String>> getDevices(){
        return devices;
    }

    /**
     * Writes the given flag into every map and then calls notifyDataSetChanged so visible rows
     * redraw. Passing "1" checks all; any other value shows all unchecked.
     */
    public void selectAll(String flag){
        for (HashMap<String,String> map : devices){
            map.put("FLAG",flag);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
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
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sharedevice,null);

        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.ch_select_all = convertView.findViewById(R.id.ch_select_all);
        viewHolder.txt_device = convertView.findViewById(R.id.txt_device);
        viewHolder.txt_alias = convertView.findViewById(R.id.txt_alias);

        final HashMap<String,String> map = devices.get(position);
        viewHolder.txt_device.setText(map.get("DEVICE"));
        viewHolder.txt_alias.setText(map.get("ALIAS"));

        // FLAG must be present, because requireNonNull throws when a map lacks it. Only "1" checks
        // the box.
        switch (Objects.requireNonNull(map.get("FLAG"))) {
            case "1":
                viewHolder.ch_select_all.setChecked(true);
                break;
            default:
                viewHolder.ch_select_all.setChecked(false);
                break;
        }

        // A click toggles the box before onClick runs, so isChecked gives the new state, which is
        // saved as "1" or "0". The row's position is captured, so each listener updates only its
        // own map.
        viewHolder.ch_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.ch_select_all.isChecked()){
                    devices.get(position).put("FLAG","1");
                }else {
                    devices.get(position).put("FLAG","0");
                }
            }
        });
        return convertView;
    }

    public class ViewHolder{
        CheckBox ch_select_all;
        TextView txt_device,txt_alias;
    }
}
