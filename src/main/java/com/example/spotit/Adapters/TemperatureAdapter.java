/*
 * Renders position records with up to four temperature sensor readings, along with address, speed,
 * odometer and device time. The constructor keeps the activity for resolving sensor colors and
 * reads the degree-Celsius string once, so every row reuses it. Rows map one-to-one to the list
 * held from the constructor, and each getView call inflates a fresh row. Each of the four sensor
 * blocks is shown with its value and a tinted icon when its reading exists, and is hidden
 * otherwise.
 */
package com.example.spotit.Adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.TemperatureModel;
import com.example.spotit.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class TemperatureAdapter extends BaseAdapter {

    private ArrayList<TemperatureModel> temperatureModels;
    /**
     * Unit suffix added after each formatted reading. The constructor fills it in.
     */
    private String degree = "";
    /**
     * Kept for the resource lookups used when tinting the sensor icons in getView.
     */
    private Activity activity;

    public TemperatureAdapter(Activity activity, ArrayList<TemperatureModel> temperatureModels) {
        this.temperatureModels = temperatureModels;
        this.activity = activity;
        degree = activity.getString(R.string.degree_celsius);
    }

    @Override
    public int getCount() {
        return temperatureModels.size();
    }

    @Override
    public Object getItem(int i) {
        return temperatureModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // A new row is inflated on each call, and each sensor block's visibility is then set
        // explicitly in one of the two branches below.
        view = inflater.inflate(R.layout.adapter_temperature, null);
        viewHolder = new ViewHolder();
        viewHolder.txt_address = view.findViewById(R.id.txt_address);

        viewHolder.txt_temp1_value = view.findViewById(R.id.txt_temp1_value);
        viewHolder.txt_temp2_value = view.findViewById(R.id.txt_temp2_value);
        viewHolder.txt_temp3_value = view.findViewById(R.id.txt_temp3_value);
        viewHolder.txt_temp4_value = view.findViewById(R.id.txt_temp4_value);

        viewHolder.txt_speed = view.findViewById(R.id.txt_speed);
        viewHolder.txt_odometer = view.findViewById(R.id.txt_odometer);
        viewHolder.txt_datetime = view.findViewById(R.id.txt_datetime);
        viewHolder.img_temp1 = view.findViewById(R.id.img_temp1);
        viewHolder.img_temp2 = view.findViewById(R.id.img_temp2);
        viewHolder.img_temp3 = view.findViewById(R.id.img_temp3);
        viewHolder.img_temp4 = view.findViewById(R.id.img_temp4);
        viewHolder.ll_temp1 = view.findViewById(R.id.ll_temp1);
        viewHolder.ll_temp2 = view.findViewById(R.id.ll_temp2);
        viewHolder.ll_temp3 = view.findViewById(R.id.ll_temp3);
        viewHolder.ll_temp4 = view.findViewById(R.id.ll_temp4);

        TemperatureModel temperatureModel = temperatureModels.get(i);
        viewHolder.txt_address.setText(temperatureModel.getAddress());
        // The int cast drops the fraction, so a speed of 59.9 shows as 59.
        viewHolder.txt_speed.setText(String.format("Speed : %s Kmph", (int) temperatureModel.getSpeed()));
        // The odometer value is divided by 1000 and rounded, so 20499 shows as 20.
        viewHolder.txt_odometer.setText(String.format("Odometer : %s", Math.round(temperatureModel.getAttributes().getOdometer() / 1000.0F)));
        viewHolder.txt_datetime.setText(new DateTime(temperatureModel.getDeviceTime()).toString("dd-MM-yyyy hh:mm:ss a"));

        // Scratch value shared by all four sensor branches. Each branch assigns it before using
        // it.
        double f_temp;
        TemperatureModel.Attributes attributes = temperatureModel.getAttributes();
        // A null reading hides the whole sensor block with GONE so it takes no space, and its text
        // is still set to a dash. A non-null reading must parse as a number, or Double.parseDouble
        // throws.
        if (attributes.getTemp1() != null) {
            viewHolder.ll_temp1.setVisibility(View.VISIBLE);
            f_temp = Double.parseDouble(attributes.getTemp1());
            // UtilClass.formatter turns the parsed number into display text, and the degree suffix
            // follows after a space.
            viewHolder.txt_temp1_value.setText(String.format("%s %s", UtilClass.formatter.format(f_temp), degree));

            // getTempSensorColor maps the reading to a color resource id, which getColor resolves.
            // SRC_IN keeps the icon's shape and replaces the color of its pixels with that tint.
            int color1 = UtilClass.getTempSensorColor(f_temp, "Temperature");
            viewHolder.img_temp1.setColorFilter(activity.getResources().getColor(color1), PorterDuff.Mode.SRC_IN);
        } else {
            viewHolder.txt_temp1_value.setText("-");
            viewHolder.ll_temp1.setVisibility(View.GONE);
        }

        // Sensors 2 to 4 follow the same steps as sensor 1, each with its own views.
        if (attributes.getTemp2() != null) {
            viewHolder.ll_temp2.setVisibility(View.VISIBLE);
            f_temp = Double.parseDouble(attributes.getTemp2());
            viewHolder.txt_temp2_value.setText(String.format("%s %s", UtilClass.formatter.format(f_temp), degree));
            int color1 = UtilClass.getTempSensorColor(f_temp, "Temperature");
            viewHolder.img_temp2.setColorFilter(activity.getResources().getColor(color1), PorterDuff.Mode.SRC_IN);
        } else {
            viewHolder.txt_temp2_value.setText("-");
            viewHolder.ll_temp2.setVisibility(View.GONE);
        }

        if (attributes.getTemp3() != null) {
            viewHolder.ll_temp3.setVisibility(View.VISIBLE);
            f_temp = Double.parseDouble(attributes.getTemp3());
            viewHolder.txt_temp3_value.setText(String.format("%s %s", UtilClass.formatter.format(f_temp), degree));
            int color1 = UtilClass.getTempSensorColor(f_temp, "Temperature");
            viewHolder.img_temp3.setColorFilter(activity.getResources().getColor(color1), PorterDuff.Mode.SRC_IN);
        } else {
            viewHolder.ll_temp3.setVisibility(View.GONE);
            viewHolder.txt_temp3_value.setText("-");
        }

        if (attributes.getTemp4() != null) {
            viewHolder.ll_temp4.setVisibility(View.VISIBLE);
            f_temp = Double.parseDouble(attributes.getTemp4());
            viewHolder.txt_temp4_value.setText(String.format("%s %s", UtilClass.formatter.format(f_temp), degree));
            int color1 = UtilClass.getTempSensorColor(f_temp, "Temperature");
            viewHolder.img_temp4.setColorFilter(activity.getResources().getColor(color1), PorterDuff.Mode.SRC_IN);
        } else {
            viewHolder.txt_temp4_value.setText("-");
            viewHolder.ll_temp4.setVisibility(View.GONE);
        }

        return view;
    }

    public class ViewHolder {
        TextView txt_address, txt_temp1_value, txt_temp2_value, txt_temp3_value, txt_temp4_value, txt_speed, txt_odometer, txt_datetime;
        ImageView img_temp1, img_temp2, img_temp3, img_temp4;
        LinearLayout ll_temp1, ll_temp2, ll_temp3, ll_temp4;
    }
}
