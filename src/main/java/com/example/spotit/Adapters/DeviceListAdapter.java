/*
 * Binds a list of tracked devices into RecyclerView rows, one row per device, showing each
 * device's latest position readings, its motion status and elapsed times, geofence state and
 * shortcuts to live tracking and driver details. The backing list is replaced whole by updateItems
 * or by ItemFilter. Both build it through UtilClass.getFilterList from a filter text plus the
 * searchText kept by setSearchText, so setSearchText must run before the refilter that should use
 * it. updateItem instead swaps one device in place and posts a payload-only change to the UI
 * thread, which the payload overload of onBindViewHolder turns into a relabel through
 * updateLabels. A full bind sets the name and, for devices with position data, runs updateLabels
 * and attaches the live-tracking button.
 */
package com.example.spotit.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.DriverDetails;
import com.example.spotit.Livetrack;
import com.example.spotit.Models.DevicePositions;
import com.example.spotit.Models.Devices;
import com.example.spotit.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceHolder> implements Filterable {

    /**
     * Used for resources, drawables, string formatting, starting activities, posting to the UI
     * thread and building filtered lists; rows are inflated from the parent's context instead.
     */
    private Activity activity;
    /**
     * The rows on screen. Apart from the in-place set in updateItem, it is only ever replaced by
     * reference, by updateItems or publishResults.
     */
    private ArrayList<Devices> devices;
    /**
     * One filter instance, created with the adapter and returned by every getFilter call.
     */
    private ItemFilter filter=new ItemFilter();
    /**
     * Read on each label pass for the driver-role and PTO flags that decide two views' visibility.
     */
    private SharedPrefClass session;
    /**
     * Starts empty and is combined with every filter text passed to UtilClass.getFilterList.
     */
    private String searchText="";

    /**
     * Keeps the caller's list reference itself, so until the list is first replaced, updateItem
     * writes into the caller's list.
     */
    public DeviceListAdapter(Activity activity, ArrayList<Devices> devices){
        this.activity=activity;
        this.devices=devices;
        session = new SharedPrefClass(activity);

    }


    /**
     * Finds the first row whose id compares equal to the given device's id, stores the new object
     * there and stops. If no row matches, nothing changes. The list write happens on the calling
     * thread, while the change notice is posted to the UI thread.
     */
    public void updateItem(Devices device) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getId() == device.getId()) {
                devices.set(i, device);
                // The anonymous Runnable can only capture an effectively final local, hence the
                // copy of i.
                final int finalI = i;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The payload routes this change to the three-argument onBindViewHolder,
                        // which relabels the row without rebinding its live button.
                        notifyItemChanged(finalI, UtilClass.PAYLOAD_DLIST);
                    }
                });
                break;
            }
        }
    }

    /**
     * Rebuilds the list at once on the calling thread and redraws every row, unlike getFilter,
     * whose work runs through Filter's worker thread.
     */
    public void updateItems(String filterTxt) {
        devices = UtilClass.getFilterList(activity, filterTxt, searchText);
        notifyDataSetChanged();
    }

    /**
     * Only stores the text; nothing is redrawn until the next updateItems call or filter run.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @NonNull
    @Override
    public DeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());
        // Both view types inflate the same layout; rows with no position data simply have most of
        // it left unset.
        View view=inflater.inflate(R.layout.adapter_deivce,parent,false);
        return new DeviceHolder(view);
    }

    /**
     * RecyclerView calls this overload for every bind; a non-empty payload list marks a partial
     * update posted by updateItem, and an empty one falls back to the full bind below.
     */
    @Override
    public void onBindViewHolder(@NonNull DeviceHolder holder, int position, List<Object> payloads) {
        if (!payloads.isEmpty()) {
            // Reference comparison, not equals: this matches only when the payload is the same
            // interned literal passed by updateItem, so any other payload object with this text
            // falls through and nothing is rebound. A row with no position data has no labels.
            if (payloads.get(0) == UtilClass.PAYLOAD_DLIST && devices.get(position).getPositions() != null) {
                updateLabels(holder);
            }
        } else {
            onBindViewHolder(holder, position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Rows with no position data have a view type of their own, so they never reuse a row
        // that holds another device's status and listeners, nor the reverse.
        return devices.get(position).getPositions() == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceHolder holder, int position) {
        // Rows with no position data show only the name.
        holder.txt_licenseplate.setText(devices.get(position).getName());
        if (devices.get(position).getPositions() == null) {
            return;
        }
        // Labels are set before the click listener so the row is complete as soon as it is bound.
        updateLabels(holder);

        // The lambda captures the position given at bind time and sends that row's device id under
        // the key "DeviceId" to the live-tracking screen.
        holder.btn_live.setOnClickListener(view -> {
            Intent intent = new Intent(activity, Livetrack.class);
            intent.putExtra("DeviceId", devices.get(position).getId());
            activity.startActivity(intent);
        });

    }

    /**
     * Reads the device at the holder's adapter position rather than taking a position, so both the
     * full bind and the payload path can call it. Both callers check that positions is non-null
     * first, which every access to p below relies on. Click listeners are set again on each call,
     * so they always close over the newest position object.
     */
    private void updateLabels(DeviceHolder holder) {
        Devices item = devices.get(holder.getAdapterPosition());
        DevicePositions p = item.getPositions();

        int speed= p.getSpeed();
        // The device time doubles as the moving or idle duration shown below; "--" stays when it
        // is null.
        Period ignitionPeriod = item.getDeviceTime();

        String ignitionTime = "--";
        if (ignitionPeriod != null) {
            ignitionTime  = UtilClass.getDateTimeFromPeriod(ignitionPeriod);
        }

        // The percentage is the reading over the device's configured level, e.g. 3700 over 4200
        // gives 0.881, so 88. A zero reading or a zero level shows "0" with a red icon, which also
        // keeps the division from running on a zero level.
        if (p.getAttributes().getBatteryIn() != null) {
            holder.ll_intBattery.setVisibility(View.VISIBLE);
            // The reading must be an integer string, since Long.parseLong throws on anything else.
            long intBattery = Long.parseLong(p.getAttributes().getBatteryIn());

            if (intBattery != 0 && item.getAttributes().getBatteryLevelIn() != 0) {
                int battery_percentage= Math.round( ((float) intBattery /item.getAttributes().getBatteryLevelIn()) * 100);
                holder.txt_intBattery.setText(String.valueOf(battery_percentage));
                holder.txt_intBattery.setTextColor( activity.getResources().getColor(R.color.green));

                holder.img_intBattery.setColorFilter(ContextCompat.getColor(activity, R.color.green), PorterDuff.Mode.SRC_IN);


            } else {
                holder.txt_intBattery.setText("0");
                holder.img_intBattery.setColorFilter(ContextCompat.getColor(activity, R.color.red), PorterDuff.Mode.SRC_IN);
            }

        } else {
            holder.ll_intBattery.setVisibility(View.GONE);
        }

        // Same rule as the internal battery with the external level: 12000 over 12000 gives 100.
        if (p.getAttributes().getBatteryEx() != null) {
            holder.ll_extBattery.setVisibility(View.VISIBLE);
            long extBattery= Long.parseLong(p.getAttributes().getBatteryEx());

            if (extBattery != 0 && item.getAttributes().getBatteryLevelEx() != 0) {
                int battery_percentage= Math.round(((float) extBattery / item.getAttributes().getBatteryLevelEx()) * 100);
                holder.txt_extBattery.setText(String.valueOf(battery_percentage));
                holder.txt_extBattery.setTextColor( activity.getResources().getColor(R.color.green) );

                holder.img_extBattery.setColorFilter(activity.getResources().getColor(
                        R.color.green),PorterDuff.Mode.SRC_IN);

            } else {
                holder.txt_extBattery.setText("0");
                holder.img_extBattery.setColorFilter(activity.getResources().getColor(
                        R.color.red),PorterDuff.Mode.SRC_IN);
            }

        } else {
            holder.ll_extBattery.setVisibility(View.GONE);
        }



        // Ignition on is tinted green and off is red, in both the text and the icon.
        if (p.getAttributes().isIgnition()) {
            holder.txt_ingnees.setText(R.string.on);
            holder.txt_ingnees.setTextColor( activity.getResources().getColor(R.color.green) );
            holder.img_ingnees.setColorFilter(ContextCompat.getColor(activity, R.color.green), PorterDuff.Mode.SRC_IN);
        } else {
            holder.txt_ingnees.setText(R.string.off);
            holder.txt_ingnees.setTextColor(Color.RED);

            holder.img_ingnees.setColorFilter(ContextCompat.getColor(activity, R.color.red), PorterDuff.Mode.SRC_IN);
        }

        if (p.getAttributes().getSat() != null) {
            holder.ll_sat.setVisibility(View.VISIBLE);
            // Parsed as a double, so a fractional count is accepted. The percentage is the count
            // over 24, e.g. 6 gives 25 in green and 2 gives 8.33, so 8, in red, because anything
            // up to 10 is red.
            double sat= Double.parseDouble(p.getAttributes().getSat());
            int satinfo_percentage = Math.round((float) sat / 24 * 100);
            holder.txt_sat.setText(String.valueOf(satinfo_percentage));
            if (satinfo_percentage <= 10) {
                holder.txt_sat.setTextColor( activity.getResources().getColor(R.color.red) );
                holder.img_sat.setColorFilter(activity.getResources().getColor(R.color.red),
                        PorterDuff.Mode.SRC_IN);
            } else {
                holder.txt_sat.setTextColor( activity.getResources().getColor(R.color.green) );
                holder.img_sat.setColorFilter(activity.getResources().getColor(R.color.green),
                        PorterDuff.Mode.SRC_IN);
            }

        } else {
            holder.ll_sat.setVisibility(View.GONE);
        }

        if (p.getAttributes().getRssi() != null) {
            holder.ll_rssi.setVisibility(View.VISIBLE);
            double rssi = Double.parseDouble(p.getAttributes().getRssi());
            // A zero reading clears the text and tints the icon red. Otherwise it is scaled
            // against 31, e.g. 15 gives 48.39, so 48.
            if (rssi != 0) {
                long rssi_percentage = Math.round(((float) rssi / 31.0) * 100.0);
                holder.txt_rssi.setText(String.valueOf(rssi_percentage));
                holder.txt_rssi.setTextColor(activity.getResources().getColor(R.color.green) );

                holder.img_rssi.setColorFilter(ContextCompat.getColor(activity, R.color.green), PorterDuff.Mode.SRC_IN);

            } else {
                holder.txt_rssi.setText("");
                holder.img_rssi.setColorFilter(ContextCompat.getColor(activity, R.color.red), PorterDuff.Mode.SRC_IN);
            }
        } else {
            holder.ll_rssi.setVisibility(View.GONE);
        }

        //set distance
        if (item.getFilter_type().equals("disconect") && ignitionPeriod != null) {
            if (ignitionPeriod.getDays() >= 1) {
                holder.txt_distance.setText(activity.getString(R.string.arg_day_km, 0));
            } else if(p.getAttributes().getDaykm() != 0) {
                holder.txt_distance.setText(activity.getString(R.string.arg_day_km,(p.getAttributes().getDaykm() / 1000)));
            } else {
                holder.txt_distance.setText(activity.getString(R.string.arg_day_km, speed));
            }

        }   else if(p.getAttributes().getDaykm() != 0) {
            holder.txt_distance.setText(activity.getString(R.string.arg_day_km,(p.getAttributes().getDaykm() / 1000)));
        } else {
            holder.txt_distance.setText(activity.getString(R.string.arg_day_km,(speed)));
        }


        //set speed
        if ( item.getFilter_type().equals("moving")) {
            //set moving speed
            if (speed > 0 && speed <=49) {
                // Bands by speed: 1 to 49 green, 50 to 59 blue, 60 and up pink. A speed of 0 or
                // below matches no band, so no status colour is set in this branch.
                holder.view_vehiclestatus.setBackgroundColor(activity.getResources().getColor(R.color.green));
                holder.txt_speed.setTextColor(activity.getResources().getColor(R.color.green));
                holder.img_status.setBackground(activity.getDrawable(R.drawable.greencircle));
            } else if (speed >= 50 && speed<=59){
                holder.view_vehiclestatus.setBackgroundColor(Color.BLUE);
                holder.txt_speed.setTextColor(Color.BLUE);
                holder.img_status.setBackground(activity.getDrawable(R.drawable.bluecircle));
            } else if( speed >= 60){
                holder.img_status.setBackground(activity.getDrawable(R.drawable.pinkcircle));
                holder.view_vehiclestatus.setBackgroundColor(activity.getResources().getColor(R.color.pink));
                holder.txt_speed.setTextColor(activity.getResources().getColor(R.color.pink));
            }

            // Speed is an int, so the pattern always adds one decimal, e.g. 72 shows "72.0".
            DecimalFormat df = new DecimalFormat("0.0");
            holder.txt_speed.setText(String.format("Moving Speed: %s km/h", df.format(speed)));

            String time = String.format("Moving Time: %s", ignitionTime);

            holder.txt_vehicleStatus.setText(time);
        } else  if ( item.getFilter_type().equals("idle")) {
            //set idle speed
            holder.txt_speed.setText(String.format("Speed: %s km/h", "0.0"));
            // Idle rows show a fixed zero speed in grey, with the device time as the idle time and
            // yellow status markers.
            holder.txt_speed.setTextColor(Color.GRAY);

            String time = String.format("Idle Time: %s", ignitionTime);

            holder.txt_vehicleStatus.setText(time);
            holder.view_vehiclestatus.setBackgroundColor(Color.YELLOW);
            holder.img_status.setBackground(activity.getDrawable(R.drawable.yellowcircle));
        } else if (item.getFilter_type().equals("stop")) {
            // Stopped rows use the device's stop time, not the device time, with "--" when it is
            // null.
            Period stopPeriod = item.getStopTime();
            String stopTime = "--";
            if (stopPeriod != null) stopTime = UtilClass.getDateTimeFromPeriod(stopPeriod);
            holder.txt_speed.setText(String.format("Speed: %s km/h", "0.0"));
            holder.txt_speed.setTextColor(Color.GRAY);

            String time = String.format("Stopped Time: %s", stopTime);
            holder.txt_vehicleStatus.setText(time);
            holder.view_vehiclestatus.setBackgroundColor(activity.getResources().getColor(R.color.orange));
            holder.img_status.setBackground(activity.getDrawable(R.drawable.orangecircle));
        } else {
            // Every filter type not matched above is treated as offline, and the time since the
            // last update is spelled out piece by piece.
            Date currentTime = new Date();
            DateTime dateTime = new DateTime(item.getLastUpdate());
            Date lastUpdate = dateTime.toDate();

            Long diff = currentTime.getTime() - lastUpdate.getTime();
            // When the map is non-empty, each of the keys "days", "hours", "minutes" and "seconds"
            // must be present, or unboxing the missing value throws. If the helper returns days 2,
            // hours 0, minutes 5 and seconds 1, the text is "2days 5mins 1sec".
            HashMap<String, Long> diffHash = new HashMap<>(UtilClass.getDayHrMinSecFromMillis(diff));
            String time = "";
            if (!diffHash.isEmpty()) {
                String separator = " ";
                //get days
                if (diffHash.get("days") > 0) {
                    if (diffHash.get("days") == 1)
                        time += diffHash.get("days") + "day" + separator;
                    else if (diffHash.get("days") > 1)
                        time += diffHash.get("days") + "days" + separator;
                }
                //hours
                if (diffHash.get("hours") > 0) {
                    if (diffHash.get("hours") == 1)
                        time += diffHash.get("hours") + "hr" + separator;
                    else if (diffHash.get("hours") > 1)
                        time += diffHash.get("hours") + "hrs" + separator;
                }
                //get minutes
                if (diffHash.get("minutes") > 0) {
                    if (diffHash.get("minutes") == 1)
                        time += diffHash.get("minutes") + "min" + separator;
                    else if (diffHash.get("minutes") > 1)
                        time += diffHash.get("minutes") + "mins" + separator;
                }
                //get sec
                if (diffHash.get("seconds") > 0) {
                    if (diffHash.get("seconds") == 1)
                        time += diffHash.get("seconds") + "sec";
                    else if (diffHash.get("seconds") > 1)
                        time += diffHash.get("seconds") + "secs";
                }
            }

            holder.txt_speed.setText(String.format("Speed: %s km/h", "0.0"));
            String offlineTime = String.format("Offline Time: %s", time);

            holder.txt_vehicleStatus.setText(offlineTime);
            holder.txt_speed.setTextColor(Color.GRAY);
            holder.img_status.setBackground(activity.getDrawable(R.drawable.redcircle));
            holder.view_vehiclestatus.setBackgroundColor(Color.RED);
        }

        // The total is rounded before both the display and the thresholds. 20.4 becomes 20 and
        // shows red, 20.6 becomes 21 and shows green, and 0 or below hides the field.
        long fuel_val= Math.round(p.getAttributes().getTotalFuelLtrs());
        holder.txt_fuel.setText(String.format("%1$sL", fuel_val));

        if (fuel_val > 20) {
            holder.ll_fuel.setVisibility(View.VISIBLE);
            holder.img_fuel.setColorFilter(activity.getResources().getColor(R.color.green),
                    PorterDuff.Mode.SRC_IN);
            holder.txt_fuel.setTextColor(activity.getResources().getColor(R.color.green));

        } else if (fuel_val > 0) {
            holder.ll_fuel.setVisibility(View.VISIBLE);
            holder.img_fuel.setColorFilter(activity.getResources().getColor(R.color.red),
                    PorterDuff.Mode.SRC_IN);
            holder.txt_fuel.setTextColor(activity.getResources().getColor(R.color.red));

        } else {
            holder.ll_fuel.setVisibility(View.GONE);
        }

        // The dual-tank dialog opens only when both tank readings are positive; otherwise the tap
        // does nothing.
        holder.ll_fuel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                if (p.getAttributes().getFuelLtrs() > 0 && p.getAttributes().getFuelLtrs2() > 0) {
                    UtilClass.dialogDualFuel(activity, p.getAttributes().getFuelLtrs(),
                            p.getAttributes().getFuelLtrs2());
                }
            }
        });

        // A temperature above 30 shows red and any other non-zero value shows green. Exactly 0
        // hides the field, as no fuel does.
        if (p.getAttributes().getTemp1() != null) {
            double temp1= Double.parseDouble(p.getAttributes().getTemp1());

            // The int cast truncates while the colour test uses the unrounded value, so 30.5 shows
            // "30℃" yet is red because 30.5 is above 30.
            holder.txt_temp.setText(String.format("%s\u2103", (int) temp1));

            if (temp1 > 30) {
                holder.ll_temp.setVisibility(View.VISIBLE);
                holder.img_temp.setColorFilter(activity.getResources().getColor(R.color.red),
                        PorterDuff.Mode.SRC_IN);
                holder.txt_temp.setTextColor(activity.getResources().getColor(R.color.red));
            } else if (temp1 != 0) {
                holder.ll_temp.setVisibility(View.VISIBLE);
                holder.img_temp.setColorFilter(activity.getResources().getColor(R.color.green),
                        PorterDuff.Mode.SRC_IN);
                holder.txt_temp.setTextColor(activity.getResources().getColor(R.color.green));
            } else {
                holder.ll_temp.setVisibility(View.GONE);
            }

        } else {
            holder.ll_temp.setVisibility(View.GONE);
        }
        
        // Passes the four raw temperature strings with a final 1, whereas the bluetooth dialogs
        // below pass 10 and their values are also divided by 10 here.
        holder.ll_temp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                UtilClass.dialogTemperature(activity, "Temperature",
                        p.getAttributes().getTemp1(), p.getAttributes().getTemp2(),
                        p.getAttributes().getTemp3(), p.getAttributes().getTemp4(),
                        R.drawable.ic_temperature, 1);
            }
        });

        // bluetooth sensor values are reported in tenths
        if (p.getAttributes().getBtTemp1() != null) {
            double bt_temp1= Double.parseDouble(p.getAttributes().getBtTemp1())/10;

            // 253 becomes 25.3 and shows "25℃". Any bluetooth temperature that is present is shown
            // green, with no threshold.
            holder.txt_bt_temp.setText(String.format("%s\u2103", (int) bt_temp1));

            holder.ll_bt_temp.setVisibility(View.VISIBLE);
            holder.img_bt_temp.setColorFilter(activity.getResources().getColor(R.color.green),
                    PorterDuff.Mode.SRC_IN);
            holder.txt_bt_temp.setTextColor(activity.getResources().getColor(R.color.green));

        } else {
            holder.ll_bt_temp.setVisibility(View.GONE);
        }
        
        holder.ll_bt_temp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                UtilClass.dialogTemperature(activity, "Bluetooth Temperature",
                        p.getAttributes().getBtTemp1(), p.getAttributes().getBtTemp2(),
                        p.getAttributes().getBtTemp3(), p.getAttributes().getBtTemp4(),
                        R.drawable.ic_temperature, 10);
            }
        });

        if (p.getAttributes().getBtBattery1() != null) {
            // Scaled by tenths like the bluetooth temperature, then truncated and shown without a
            // unit, e.g. 36 gives 3.6 and shows "3".
            double bt_battery= Double.parseDouble(p.getAttributes().getBtBattery1())/10;

            holder.txt_bt_battery.setText(String.format("%s", (int) bt_battery));

            holder.ll_bt_battery.setVisibility(View.VISIBLE);
            holder.img_bt_battery.setColorFilter(activity.getResources().getColor(R.color.green),
                    PorterDuff.Mode.SRC_IN);
            holder.txt_bt_battery.setTextColor(activity.getResources().getColor(R.color.green));

        } else {
            holder.ll_bt_battery.setVisibility(View.GONE);
        }

        holder.ll_bt_battery.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                UtilClass.dialogTemperature(activity, "Bluetooth Battery",
                        p.getAttributes().getBtBattery1(), p.getAttributes().getBtBattery2(),
                        p.getAttributes().getBtBattery3(), p.getAttributes().getBtBattery4(),
                        R.drawable.ic_battery_bt, 10);
            }
        });

        if (p.getAttributes().getHumudity1() != null) {
            double bt_humudity= Double.parseDouble(p.getAttributes().getHumudity1())/10;

            // Humidity uses the same tenths scaling as the temperatures and is shown as a
            // percentage.
            holder.txt_humudity.setText(String.format("%s%%", (int) bt_humudity));

            holder.ll_humudity.setVisibility(View.VISIBLE);
            holder.img_humudity.setColorFilter(activity.getResources().getColor(R.color.green),
                    PorterDuff.Mode.SRC_IN);
            holder.txt_humudity.setTextColor(activity.getResources().getColor(R.color.green));

        } else {
            holder.ll_humudity.setVisibility(View.GONE);
        }

        // Opens the shared sensor dialog with all four humidity strings, using the same factor of
        // 10 as the other bluetooth readings.
        holder.ll_humudity.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                UtilClass.dialogTemperature(activity, "Bluetooth Humidity",
                        p.getAttributes().getHumudity1(), p.getAttributes().getHumudity2(),
                        p.getAttributes().getHumudity3(), p.getAttributes().getHumudity4(),
                        R.drawable.ic_weather, 10);
            }
        });

        if (p.getAttributes().getOdometer() != null) {
            // The raw odometer is divided by 1000 and rounded, so 123456 shows 123. When the
            // odometer is absent, the text is cleared.
            double odometer= Long.parseLong(p.getAttributes().getOdometer()) / 1000f;
            // Math.round on a double yields a long, so no fraction is ever shown.
            holder.txt_odometer.setText(String.format("OdoMeter : %s", Math.round(odometer)));
        } else {
            holder.txt_odometer.setText("");
        }

        holder.txt_address.setText(p.getAddress());

        //pass datetime here
        DateTime dateTime=new DateTime(item.getLastUpdate());
        // The pattern gives the day, short month, short weekday, year and 12-hour time with an
        // am/pm marker, in the default zone and locale.
        holder.txt_datetime.setText(dateTime.toString("dd MMM EE, yyyy hh:mm aa"));

        // The route name must be non-null. An empty name clears and hides the field, so a reused
        // row shows no stale route.
        if(!p.getAttributes().getRouteName().equals("")) {
            holder.txt_routeName.setVisibility(View.VISIBLE);
            holder.txt_routeName.setText(String.format("Route : %s",p.getAttributes().getRouteName()));
        } else {
            holder.txt_routeName.setText("");
            holder.txt_routeName.setVisibility(View.GONE);
        }

        String headerText;
        String timeText;
        // The sky-blue tint marks the last geofence left; it switches to the primary dark colour
        // only while the device is inside one.
        int bgColor = R.color.skybluedark;
        Long diff;
        // a non-zero enter time means the device is currently inside a geofence
        if (item.getAttributes().getGeoEnterTime() != 0) {
            timeText = "InTime: ";
            // Elapsed time since entering, in milliseconds, measured against the current clock.
            diff = new Date().getTime() - item.getAttributes().getGeoEnterTime();
            headerText = "Geofence: ";
            bgColor = R.color.colorPrimaryDark;
        } else {
            timeText = "OutTime: ";
            // Elapsed time since the last exit, used when no enter time is set.
            diff = new Date().getTime() - item.getAttributes().getGeoExitTime();
            headerText = "LastGeofence: ";
        }

        // Units here are never made plural, unlike the offline text. If the helper returns hours 1
        // and minutes 5, the header ends "InTime: 1hr 5min ", after a line break that follows the
        // geofence name.
        HashMap<String, Long> diffHash = new HashMap<>(UtilClass.getDayHrMinSecFromMillis(diff));
        headerText+=item.getAttributes().getLastGeofence() + "\n" + timeText;
        if (!diffHash.isEmpty()) {
            String separator = " ";
            //get days
            if (diffHash.get("days") > 0)
                headerText += diffHash.get("days") + "day" + separator;
            //hours
            if (diffHash.get("hours") > 0)
                headerText += diffHash.get("hours") + "hr" + separator;
            //get minutes
            if (diffHash.get("minutes") > 0 )
                headerText += diffHash.get("minutes") + "min" + separator;
            //get sec
            if (diffHash.get("seconds") > 0)
                headerText += diffHash.get("seconds") + "sec";
            }

        // The header is shown only when a geofence name exists; otherwise the field gets a
        // placeholder and is hidden.
        if (item.getAttributes().getLastGeofence() != null ) {
            holder.txt_geofence.setVisibility(View.VISIBLE);
            holder.txt_geofence.setText(headerText);
        } else {
            holder.txt_geofence.setText("Geofence: -");
            holder.txt_geofence.setVisibility(View.GONE);
        }

        // Tints each compound drawable of the geofence text with the chosen colour, skipping empty
        // drawable slots.
        for (Drawable drawable : holder.txt_geofence.getCompoundDrawables()) {
            if (drawable != null)
                drawable.setColorFilter(new PorterDuffColorFilter(activity.getResources().
                        getColor(bgColor), PorterDuff.Mode.SRC_IN));
        }
        // The driver shortcut appears only when the position carries a driver id and the session
        // grants the driver role.
        holder.btn_driver.setVisibility((p.getAttributes().getDriverid() != null
                && session.getDriverRole()) ? View.VISIBLE : View.GONE);
        holder.btn_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DriverDetails.class);
                // The driver id must parse as an int, or the tap throws.
                intent.putExtra("driverid", Integer.parseInt(p.getAttributes().getDriverid()));
                activity.startActivity(intent);
            }
        });


        //set pto
        holder.img_pto.setVisibility((session.getIsPto()) ? View.VISIBLE : View.GONE);
        // The icon is updated even when the session hides it, so it is correct if it becomes
        // visible later.
        if (p.getAttributes().getPto()) {
            holder.img_pto.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pto_on));
        } else {
            holder.img_pto.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pto_off));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return (devices==null) ? 0 : devices.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Looks up every view once, when the holder is created, so binds only set values. The same
     * holder class serves both view types.
     */
    class DeviceHolder extends RecyclerView.ViewHolder {

        TextView txt_licenseplate,txt_routeName,txt_address,txt_speed,txt_geofence,txt_distance,
                txt_intBattery,txt_rssi,txt_ingnees,txt_extBattery,txt_datetime,txt_sat,txt_vehicleStatus,
                txt_fuel,txt_odometer,txt_temp, txt_bt_temp,txt_humudity, txt_bt_battery;
        ImageView img_intBattery,img_rssi,img_status,img_ingnees,img_extBattery,img_fuel,img_sat,img_temp,
                img_bt_temp, img_humudity, img_bt_battery, btn_driver;
        View view_vehiclestatus;
        Button btn_live;
        LinearLayout ll_fuel, ll_temp,ll_extBattery,ll_intBattery, ll_sat, ll_rssi,
                ll_bt_temp, ll_humudity, ll_bt_battery;
        ImageView img_pto;
        DeviceHolder(View itemView) {
            super(itemView);
            view_vehiclestatus = itemView.findViewById(R.id.view_vehiclestatus);
            img_status = itemView.findViewById(R.id.img_status);
            img_intBattery = itemView.findViewById(R.id.img_intBattery);
            img_rssi = itemView.findViewById(R.id.img_rssi);
            img_ingnees = itemView.findViewById(R.id.img_ingnees);
            img_extBattery = itemView.findViewById(R.id.img_extBattery);
            img_sat = itemView.findViewById(R.id.img_sat);
            img_fuel = itemView.findViewById(R.id.img_fuel);
            img_bt_temp = itemView.findViewById(R.id.img_bt_temp);
            img_humudity = itemView.findViewById(R.id.img_humudity);
            img_bt_battery = itemView.findViewById(R.id.img_bt_battery);
            txt_licenseplate = itemView.findViewById(R.id.txt_licenseplate);
            txt_routeName = itemView.findViewById(R.id.txt_routeName);
            txt_address = itemView.findViewById(R.id.txt_address);
            txt_speed = itemView.findViewById(R.id.txt_speed);
            txt_vehicleStatus = itemView.findViewById(R.id.txt_vehicleStatus);
            txt_distance = itemView.findViewById(R.id.txt_distance);
            txt_geofence = itemView.findViewById(R.id.txt_geofence);
            txt_intBattery = itemView.findViewById(R.id.txt_intBattery);
            txt_rssi = itemView.findViewById(R.id.txt_rssi);
            txt_ingnees = itemView.findViewById(R.id.txt_ingnees);
            txt_extBattery = itemView.findViewById(R.id.txt_extBattery);
            txt_datetime = itemView.findViewById(R.id.txt_datetime);
            txt_sat = itemView.findViewById(R.id.txt_sat);
            txt_fuel = itemView.findViewById(R.id.txt_fuel);
            txt_odometer = itemView.findViewById(R.id.txt_odometer);
            txt_bt_temp = itemView.findViewById(R.id.txt_bt_temp);
            txt_humudity = itemView.findViewById(R.id.txt_humudity);
            txt_bt_battery = itemView.findViewById(R.id.txt_bt_battery);
            btn_live = itemView.findViewById(R.id.btn_live);
            ll_fuel = itemView.findViewById(R.id.ll_fuel);
            img_temp = itemView.findViewById(R.id.img_temp);
            txt_temp = itemView.findViewById(R.id.txt_temp);
            ll_temp = itemView.findViewById(R.id.ll_temp);
            ll_extBattery = itemView.findViewById(R.id.ll_extBattery);
            ll_intBattery = itemView.findViewById(R.id.ll_intBattery);
            ll_sat = itemView.findViewById(R.id.ll_sat);
            ll_rssi = itemView.findViewById(R.id.ll_rssi);
            ll_bt_temp = itemView.findViewById(R.id.ll_bt_temp);
            ll_humudity = itemView.findViewById(R.id.ll_humudity);
            ll_bt_battery = itemView.findViewById(R.id.ll_bt_battery);
            btn_driver = itemView.findViewById(R.id.btn_driver);
            img_pto = itemView.findViewById(R.id.img_pto);
        }
    }

    public class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Filtering builds a fresh list for the constraint plus the stored search text on the
            // filter's worker thread; publishResults swaps it in on the UI thread and redraws.
            FilterResults results = new FilterResults();
            // The constraint must be non-null because toString is called on it. Filter runs this
            // method off the UI thread.
            results.values = UtilClass.getFilterList(activity, constraint.toString(),
                    searchText);
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the list by reference, so any later updateItem call searches and writes
            // into this new list.
            devices = (ArrayList<Devices>) results.values;
            notifyDataSetChanged();
        }
    }
}
