/*
 * Shows the stored user name and a count of the devices held in MainApplication for each category.
 * loadValues groups those devices by category into name and count maps and binds them to the list
 * through SimpleAdapter.
 */
package com.example.spotit;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.Models.Devices;

import java.util.ArrayList;
import java.util.HashMap;

public class Profile extends AppCompatActivity {

    private ListView lv_category;
    private ArrayList<HashMap<String, String>> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        setContentView(R.layout.activity_profile);

        TextView txt_name = findViewById(R.id.txt_name);
        lv_category = findViewById(R.id.lv_category);
        txt_name.setText(new SharedPrefClass(this).getKeyUname());
        list = new ArrayList<>();
        loadValues();
    }

    private void loadValues() {
        // Iterates over a new ArrayList built from the application's device list rather than over
        // that list itself.
        ArrayList<Devices> devices = new ArrayList<>(((MainApplication) getApplicationContext()).devices);
        for (Devices device : devices) {
            boolean isFind = false;
            // Linear search over existing groups, e.g. categories Car, Bus, Car give Car=2 then
            // Bus=1 in first-seen order; counts are kept as strings for SimpleAdapter, so each
            // match parses and rewrites one.
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).get("NAME").equals(device.getCategory())) {
                    int cnt = Integer.parseInt(list.get(j).get("CNT"));
                    list.get(j).put("CNT", String.valueOf(cnt + 1));
                    isFind = true;
                    break;
                }
            }
            if (!isFind) {
                HashMap<String, String> map = new HashMap<>();
                map.put("NAME", device.getCategory());
                map.put("CNT", "1");
                list.add(map);
            }
        }
        // The keys NAME and CNT map in order to txt_name and txt_cnt in each row.
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.adapter_category,
                new String[]{"NAME", "CNT"}, new int[]{R.id.txt_name, R.id.txt_cnt});
        lv_category.setAdapter(adapter);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
