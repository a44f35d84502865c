/*
 * Backs a RecyclerView of event notifications that can be filtered by type. Two references are
 * kept: allevents, the full list given to the constructor, and events, the list currently shown;
 * both start as the same list object. getFilter hands out a single ItemFilter. Its
 * performFiltering builds a new list from allevents, and its publishResults points events at that
 * list and refreshes every row. Binding picks an icon and tint by type and fills in device name,
 * address, type and server time.
 */
package com.example.spotit.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.spotit.Models.Events;
import com.example.spotit.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class NotificationAdapter extends  RecyclerView.Adapter<NotificationAdapter.ViewHolder> implements Filterable {
    /**
     * After the first filter run, events is a separate list while allevents stays the source for
     * every later filter.
     */
    private ArrayList<Events> events,allevents;
    private Context context;
    /**
     * A single filter instance is reused across all getFilter calls.
     */
    private ItemFilter itemFilter = new ItemFilter();
    public NotificationAdapter(Context context, ArrayList<Events> list){
        this.events = list;
        this.allevents = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent so its layout params apply, but attachToRoot is false because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_notification,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes the currently filtered events list, not allevents.
        Events event = events.get(position);

        // Sets the tint and icon per event type; an unlisted type gets the row layout's untinted
        // ic_unknown, so a recycled holder does not keep the previous row's. A null type throws.
        switch (event.getType()){
            // Matching is case-sensitive, so "IgnitionOn" would fall through to the default
            // branch.
            case "ignitionOn":
                holder.img_type.setBackgroundTintList(context.getResources().getColorStateList(R.color.green));
                holder.img_type.setBackground(context.getDrawable(R.drawable.ic_vpn_key_black_24dp));
                break;
            case "ignitionOff":
                holder.img_type.setBackgroundTintList(context.getResources().getColorStateList(R.color.red));
                holder.img_type.setBackground(context.getDrawable(R.drawable.ic_vpn_key_black_24dp));
                break;
            case "deviceOverspeed":
                holder.img_type.setBackgroundTintList(context.getResources().getColorStateList(R.color.red));
                holder.img_type.setBackground(context.getDrawable(R.drawable.ic_speed));
                break;
            case "deviceOnline":
                holder.img_type.setBackgroundTintList(context.getResources().getColorStateList(R.color.green));
                holder.img_type.setBackground(context.getDrawable(R.drawable.ic_device_online));
                break;
            case "deviceUnknown":
                holder.img_type.setBackgroundTintList(context.getResources().getColorStateList(R.color.red));
                holder.img_type.setBackground(context.getDrawable(R.drawable.ic_unknown));
                break;
            case "deviceOffline":
                holder.img_type.setBackgroundTintList(context.getResources().getColorStateList(R.color.orange));
                holder.img_type.setBackground(context.getDrawable(R.drawable.ic_device_offline));
                break;
            case "deviceMoving":
                holder.img_type.setBackgroundTintList(context.getResources().getColorStateList(R.color.green));
                holder.img_type.setBackground(context.getDrawable(R.drawable.ic_speed));
                break;
            case "deviceStopped":
                holder.img_type.setBackgroundTintList(context.getResources().getColorStateList(R.color.red));
                holder.img_type.setBackground(context.getDrawable(R.drawable.ic_device_stopped));
                break;
            case "geofenceEnter":
                holder.img_type.setBackgroundTintList(context.getResources().getColorStateList(R.color.green));
                holder.img_type.setBackground(context.getDrawable(R.drawable.geo_entry));
                break;
            case "geofenceExit":
                holder.img_type.setBackgroundTintList(context.getResources().getColorStateList(R.color.red));
                holder.img_type.setBackground(context.getDrawable(R.drawable.geo_exit));
                break;
            case "devicePowerCut":
                holder.img_type.setBackgroundTintList(context.getResources().getColorStateList(R.color.red));
                holder.img_type.setBackground(context.getDrawable(R.drawable.ic_power_cut));
                break;
            case "ptoOn":
                holder.img_type.setBackgroundTintList(context.getResources().getColorStateList(R.color.green));
                holder.img_type.setBackground(context.getDrawable(R.drawable.pto_on));
                break;
            case "ptoOff":
                holder.img_type.setBackgroundTintList(context.getResources().getColorStateList(R.color.red));
                holder.img_type.setBackground(context.getDrawable(R.drawable.pto_off));
                break;
            case "SOSPressed":
                holder.img_type.setBackgroundTintList(context.getResources().getColorStateList(R.color.red));
                holder.img_type.setBackground(context.getDrawable(R.drawable.ic_sospressed));
                break;
            default:
                holder.img_type.setBackgroundTintList(null);
                holder.img_type.setBackground(context.getDrawable(R.drawable.ic_unknown));
                break;
        }
        holder.txt_vehicle_no.setText(event.getAttributes().getDeviceName());
        holder.txt_address.setText(event.getAttributes().getAddress());
        holder.txt_msg.setText(event.getType());
        // The pattern shows day, short month, short weekday, year and 12-hour time with AM/PM.
        holder.txt_datetime.setText(new DateTime(event.getServerTime()).toString("dd MMM EE, yyyy hh:mm aa"));

    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null instead of throwing.
        return events==null ? 0: events.size();
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_vehicle_no,txt_msg,txt_address,txt_datetime;
        ImageView img_type;

        /**
         * Views are looked up once per holder and reused on every rebind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            txt_vehicle_no = itemView.findViewById(R.id.txt_vehicle_no);
            txt_msg = itemView.findViewById(R.id.txt_msg);
            txt_address = itemView.findViewById(R.id.txt_address);
            txt_datetime = itemView.findViewById(R.id.txt_datetime);
            img_type = itemView.findViewById(R.id.img_type);
        }
    }
    /**
     * Filters by handing a new events list through FilterResults; publishResults swaps it in.
     */
    public class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the Filter's worker thread: the list is built here and swapped into events
            // only in publishResults, on the UI thread.
            ArrayList<Events> filtered = new ArrayList<>();
            // An empty constraint restores every event, and a null constraint throws on length().
            if (constraint.length() > 0) {
                // Keep events whose type appears in the constraint text
                for (Events item : allevents) {
                    // The event type must appear inside the lowercased constraint, not the other
                    // way round. For example, "ignitionon,geofenceexit" keeps ignitionOn and
                    // geofenceExit events, while "device" keeps none because no type fits inside
                    // it.
                    if (constraint.toString().toLowerCase().contains(item.getType().toLowerCase())) {
                        filtered.add(item);
                    }
                }
            }else {
                // Copying into a new list means events never becomes the allevents object again.
                filtered.addAll(allevents);
            }
            FilterResults results = new FilterResults();
            results.values = filtered;
            return results;
        }
        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The unchecked cast holds because performFiltering always stores an
            // ArrayList<Events>.
            events = (ArrayList<Events>) results.values;
            // Refreshes the whole list instead of reporting individual insertions or removals.
            notifyDataSetChanged();
        }
    }
}
