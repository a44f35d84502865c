/*
 * Renders toll-plaza crossings as rows with plaza name, operator, crossing time, an icon chosen by
 * plaza type, and rates for each vehicle class. The constructor reads the currency symbol string
 * once and keeps the context for loading icons. Rows map one-to-one to the list held from the
 * constructor. Each getView call inflates a fresh row from the entry at that index.
 */
package com.example.spotit.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.TollModel;
import com.example.spotit.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class TollCrossAdapter extends BaseAdapter {

    /**
     * Currency prefix placed before every rate. The constructor sets it from a string resource.
     */
    private String rupees = "";
    private ArrayList<TollModel> tollModels;
    /**
     * Used in getView to load the drawable for the plaza-type icon.
     */
    private Context context;

    public TollCrossAdapter(Context context, ArrayList<TollModel> tollModels) {
        rupees = context.getString(R.string.rs);
        this.tollModels = tollModels;
        this.context = context;
    }

    @Override
    public int getCount() {
        return tollModels.size();
    }

    @Override
    public Object getItem(int i) {
        return tollModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Because a fresh row is inflated on each call, every field below is set for each row.
        view = inflater.inflate(R.layout.adapter_tollbooth, null);
        holder = new ViewHolder();
        holder.txt_toll_name = view.findViewById(R.id.txt_toll_name);
        holder.txt_toll_company = view.findViewById(R.id.txt_toll_company);

        holder.txt_toll_car = view.findViewById(R.id.txt_toll_car);
        holder.txt_toll_lcv = view.findViewById(R.id.txt_toll_lcv);
        holder.txt_toll_bus = view.findViewById(R.id.txt_toll_bus);
        holder.txt_toll_multi_axil = view.findViewById(R.id.txt_toll_multi_axil);
        holder.txt_toll_hcm_eme = view.findViewById(R.id.txt_toll_hcm_eme);
        holder.txt_toll_6_axil = view.findViewById(R.id.txt_toll_6_axil);
        holder.txt_toll_more_axil = view.findViewById(R.id.txt_toll_more_axil);

        holder.txt_toll_date = view.findViewById(R.id.txt_toll_date);
        holder.img_toll = view.findViewById(R.id.img_toll);

        TollModel summary = tollModels.get(i);
        holder.txt_toll_car.setText(String.format("%s %s", rupees, summary.getAttributes().getCarRate_single()));
        holder.txt_toll_name.setText(summary.getTollplazaname());
        // A company value of "0" is shown as an empty field instead of the digit. getCompany must
        // not return null here, since equals is called on its result.
        if (summary.getAttributes().getCompany().equals("0")) {
            holder.txt_toll_company.setText("");
        } else {
            holder.txt_toll_company.setText(summary.getAttributes().getCompany());
        }
        // The crossing time is shown as day-month-year with a 12-hour clock and an AM/PM marker.
        holder.txt_toll_date.setText(new DateTime(summary.getTime()).toString("dd-MM-yyyy hh:mm:ss a"));

        // Each rate shows its vehicle-class label on its own line, then the currency symbol and
        // the amount. The int cast drops any fraction, so 85.75 shows as 85.
        holder.txt_toll_car.setText(String.format("CAR\n%s %s", rupees, (int) summary.getAttributes().getCarRate_single()));
        holder.txt_toll_lcv.setText(String.format("LCV\n%s %s", rupees, (int) summary.getAttributes().getLCVRate_single()));
        holder.txt_toll_bus.setText(String.format("BUS\n%s %s", rupees, (int) summary.getAttributes().getBusRate_multi()));
        holder.txt_toll_multi_axil.setText(String.format("MULTI AXLE\n%s %s", rupees, (int) summary.getAttributes().getMultiAxleRate_single()));
        holder.txt_toll_hcm_eme.setText(String.format("HCM_EME\n%s %s", rupees, (int) summary.getAttributes().getHCM_EME_Single()));
        holder.txt_toll_6_axil.setText(String.format("4 TO 6 AXLE\n%s %s", rupees, (int) summary.getAttributes().getFourToSixExel_Single()));
        holder.txt_toll_more_axil.setText(String.format("7 OR MORE AXLE\n%s %s", rupees, (int) summary.getAttributes().getSevenOrmoreExel_Single()));
        // UtilClass.getTollIcon maps the plaza type to a drawable resource id, which the context
        // loads into the icon view.
        holder.img_toll.setImageDrawable(context.getDrawable(UtilClass.getTollIcon(summary.getType())));
        return view;
    }

    public class ViewHolder {
        TextView txt_toll_name;
        TextView txt_toll_company;
        TextView txt_toll_date;
        TextView txt_toll_car;
        TextView txt_toll_lcv;
        TextView txt_toll_bus;
        TextView txt_toll_multi_axil;
        TextView txt_toll_hcm_eme;
        TextView txt_toll_6_axil;
        TextView txt_toll_more_axil;
        ImageView img_toll;
    }
}
