/*
 * Lets the user choose devices from the application-wide device list plus an expiry date and time,
 * then builds a share link and passes it to the system share chooser. Each device becomes a map
 * holding its id, name, alias and a "FLAG" of "0" or "1". The adapter holds the selection state,
 * and validate copies the adapter's list back before onClick reads the flags. One Calendar,
 * to_date, serves both pickers, and each picker sets only its own fields. The expiry therefore
 * combines the latest date and time chosen and starts at the moment the screen opened.
 */
package com.example.spotit;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.spotit.Adapters.ShareDeviceAdapter;
import com.example.spotit.ApiUtils.ServicePaths;
import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.Models.Devices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class ShareMultipleDevice extends AppCompatActivity {

    private ListView lv_devices;
    private CheckBox ch_select_all;
    private TextView txt_todate, txt_totime;
    /**
     * One map per device under the keys "DID", "DEVICE", "ALIAS" and "FLAG", all values as
     * strings.
     */
    private ArrayList<HashMap<String, String>> list;
    private Calendar to_date;
    private ShareDeviceAdapter shareDeviceAdapter;
    /**
     * sdf_date and sdf_time format the expiry that goes into the link, while sdf_ddate and
     * sdf_dtime format the labels shown. The "hh:mm:ss a" pattern is 12-hour with a marker, and
     * that marker follows the default locale.
     */
    private SimpleDateFormat sdf_date,sdf_ddate,sdf_time,sdf_dtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_share_multiple_device);

        txt_todate = findViewById(R.id.txt_todate);
        txt_totime = findViewById(R.id.txt_totime);
        ch_select_all = findViewById(R.id.ch_select_all);
        lv_devices = findViewById(R.id.lv_devices);

        to_date = Calendar.getInstance();
        sdf_date = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        sdf_ddate = new SimpleDateFormat("dd-MMM-yyyy",Locale.getDefault());
        sdf_time = new SimpleDateFormat("hh:mm:ss a",Locale.getDefault());
        sdf_dtime = new SimpleDateFormat("hh:mm:ss a",Locale.getDefault());
        list = new ArrayList<>();

        // The cast requires the application object to be a MainApplication. The rows keep the
        // order of its device list.
        ArrayList<Devices> devices = ((MainApplication) getApplicationContext()).devices;
        for(Devices device:devices) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("DID", String.valueOf(device.getId()));
            hashMap.put("DEVICE", device.getName());
            hashMap.put("ALIAS", device.getAttributes().getAliasName());
            // "0" means not selected. selectAll below passes the same "0"/"1" strings to the
            // adapter.
            hashMap.put("FLAG", "0");
            list.add(hashMap);
        }

        shareDeviceAdapter = new ShareDeviceAdapter(list);
        lv_devices.setAdapter(shareDeviceAdapter);

        ch_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the checkbox state to every row, so unchecking it clears any selection
                // made one by one.
                if (ch_select_all.isChecked())
                    shareDeviceAdapter.selectAll("1");
                else
                    shareDeviceAdapter.selectAll("0");
            }
        });

        txt_todate.setOnClickListener((view)-> {
            // DatePickerDialog uses zero-based months, like Calendar, so the month passes through
            // unchanged.
            DatePickerDialog datePicker = new DatePickerDialog(this, (datePicker1, year, month, day)-> {
                to_date.set(Calendar.YEAR, year);
                to_date.set(Calendar.MONTH, month);
                to_date.set(Calendar.DAY_OF_MONTH, day);
                txt_todate.setText(sdf_ddate.format(to_date.getTime()));
            }, to_date.get(Calendar.YEAR), to_date.get(Calendar.MONTH), to_date.get(Calendar.DAY_OF_MONTH));
            datePicker.show();
        });

        txt_totime.setOnClickListener((view) -> {
            android.app.TimePickerDialog timePicker = new android.app.TimePickerDialog(this, (view1, hourOfDay, minute) -> {
                to_date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                to_date.set(Calendar.MINUTE, minute);
                // Seconds are zeroed, so picking 17:30 gives a time part of "05:30:00 PM" in an
                // English locale.
                to_date.set(Calendar.SECOND, 0);
                txt_totime.setText(sdf_dtime.format(to_date.getTime()));
            }, to_date.get(Calendar.HOUR_OF_DAY), to_date.get(Calendar.MINUTE), false);
            timePicker.show();
        });
    }

    private boolean validate() {
        // Replaces list with the adapter's list, so onClick reads the same maps the user toggled.
        // Returns at the first selected row.
        list = shareDeviceAdapter.getDevices();

        for(HashMap<String,String> hashMap:list) {
            if(Objects.equals(hashMap.get("FLAG"), "1"))
                return true;
        }
        return false;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.fab) {
            if (validate()) {
                String token = "";
                // Joins the selected ids with commas in list order. For example, ids 12 and 7 give
                // "12,7".
                for(HashMap<String,String> hashMap:list) {
                    if (Objects.equals(hashMap.get("FLAG"), "1"))
                        token += token.equals("") ? hashMap.get("DID") : ","+ hashMap.get("DID");
                }

                // NO_WRAP keeps each Base64 part free of line breaks, so it stays on a single line
                // in the link.
                token = Base64.encodeToString(token.getBytes(), Base64.NO_WRAP);
                String user = Base64.encodeToString((ServicePaths.ACCESS_USER + ":" + ServicePaths.ACCESS_PASS).getBytes(),Base64.NO_WRAP);
                String url = Base64.encodeToString(ServicePaths.ACCESS_URL.getBytes(),Base64.NO_WRAP);
                String custID = Base64.encodeToString(String.valueOf(new SharedPrefClass(getBaseContext()).getKeyCustid()).getBytes(), Base64.NO_WRAP);

                // The expiry string is the date, a space, then the 12-hour time, for example
                // "...-... 05:30:00 PM", and is then Base64-encoded.
                String expire = sdf_date.format(to_date.getTime())+ " " + sdf_time.format(to_date.getTime());
                expire = Base64.encodeToString(expire.getBytes(), Base64.NO_WRAP);

                // The parts are joined with "$" in this fixed order: token, user, expire, url,
                // custID. The Base64 alphabet has no "$", so whoever reads the link can split on
                // it.
                String appUrl = "https://"+getString(R.string.shareUrl)+"/sharedashboard?token=" + token.trim() +
                        "$" + user.trim() + "$" + expire.trim() + "$"  + url.trim() + "$" + custID;

                // ACTION_SEND with text/plain lets any app that accepts text be chosen; the link
                // goes in as the message body.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Fleetspot Live Track");
                intent.putExtra(Intent.EXTRA_TEXT, appUrl);
                startActivity(Intent.createChooser(intent, "Share Dashboard"));
            }
            else
                Toast.makeText(getApplicationContext(), "Please select atleast one device", Toast.LENGTH_SHORT).show();
        }
        else if (view.getId() == R.id.btn_back)
            finish();
    }
}
