/*
 * Shows fuel refill events for one device, or for all devices, over a date range passed in the
 * launching Intent, and can export them as a PDF. onCreate reads the extras, fills deviceIds and
 * calls loadFuelRefillData. That method's asynchronous callback stores the response in events and
 * passes control to displaValues and then formatData. formatData groups the events into mainlist
 * as one "total" row per device followed by that device's events. The same list feeds both the
 * list adapter and generatePdf, so an export made before any data arrives holds only the header
 * row.
 */
package com.example.spotit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.spotit.Adapters.FuelRefillAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.Devices;
import com.example.spotit.Models.Events;
import com.example.spotit.Models.FuelDevices;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FuelRefillRpt extends AppCompatActivity {

    /**
     * 0 stands for all devices. It decides the device label and the id list in onCreate, and
     * whether generatePdf prints a device line.
     */
    private int device_id;
    private DisplayDialog displayDialog;

    private TextView txt_device, txt_from_date, txt_to_date;
    private ListView lv_report;

    /**
     * Raw server response. It can be null when the response has no body.
     */
    private ArrayList<Events> events = new ArrayList<>();
    /**
     * Grouped rows shown on screen and in the PDF. formatData replaces this list on each run.
     */
    ArrayList<Events> mainlist = new ArrayList<>();
    /**
     * These are sent to the server unchanged. The "Local" extras are only shown in the labels and
     * the PDF.
     */
    private String fromdate = "", todate = "";

    /**
     * Ids sent with the events request. Their order also sets the order of the device groups in
     * formatData.
     */
    private List<Integer> deviceIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_fuel_refill_rpt);

        txt_device = (TextView) findViewById(R.id.txt_device);
        txt_from_date = (TextView) findViewById(R.id.txt_from_date);
        txt_to_date = (TextView) findViewById(R.id.txt_to_date);

        lv_report = (ListView) findViewById(R.id.lv_report);

        displayDialog = new DisplayDialog(FuelRefillRpt.this);

        Intent intent = getIntent();
        // A missing extra gives 0, which is read as all devices.
        device_id = intent.getIntExtra("deviceId", 0);
        fromdate = intent.getStringExtra("fromDate");
        todate = intent.getStringExtra("toDate");

        txt_from_date.setText(intent.getStringExtra("fromDateLocal"));
        txt_to_date.setText(intent.getStringExtra("toDateLocal"));

        if (device_id == 0) {
            txt_device.setText(R.string.all);
        } else {
            txt_device.setText(intent.getStringExtra("deviceName"));
        }

        if (device_id == 0) {

            // With all devices, every id in the application's devices list is requested. If that
            // list is empty, the request carries no ids.
            MainApplication mainApplication = ((MainApplication) getApplicationContext());

            for (Devices d : mainApplication.devices) {
                deviceIds.add(d.getId());
            }

        } else {
            deviceIds.add(device_id);
        }

        loadFuelRefillData();
    }

    /**
     * Handles the back and PDF buttons. Any other view id is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_pdf:
                generatePdf();
                break;
        }
    }

    /**
     * Requests devices with the "Alldevid" argument and appends their ids to deviceIds without
     * clearing it first, then loads refill data. A null body hides the progress and shows no
     * message.
     */
    private void loadFuelDevices() {
        displayDialog.showProgress();
        Call<List<FuelDevices>> call = ApiClient.getRetrofit().create(WebServices.class).getFuelData("Alldevid");
        call.enqueue(new Callback<List<FuelDevices>>() {
            @Override
            public void onResponse(Call<List<FuelDevices>> call, Response<List<FuelDevices>> response) {
                // Progress is hidden here and shown again right away by loadFuelRefillData.
                displayDialog.hideProgress();

                ArrayList<FuelDevices> list = (ArrayList<FuelDevices>) response.body();
                if (list != null) {

                    for (FuelDevices fd : list) {
                        deviceIds.add(fd.getDeviceid());
                    }

                    loadFuelRefillData();
                }
            }

            @Override
            public void onFailure(Call<List<FuelDevices>> call, Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
            }
        });
    }

    private void loadFuelRefillData() {
        displayDialog.showProgress();

        // One request fetches "fuelRefill" events for every id in deviceIds across the whole date
        // range.
        ApiClient.getRetrofit().create(WebServices.class).getEvents(deviceIds, fromdate, todate, "fuelRefill")
                .enqueue(new Callback<List<Events>>() {
                    @Override
                    public void onResponse(Call<List<Events>> call, Response<List<Events>> response) {

                        // The body is null for an unsuccessful response. displaValues handles that
                        // case and also hides the progress on this path.
                        events = (ArrayList<Events>) response.body();

                        displaValues();
                    }

                    @Override
                    public void onFailure(Call<List<Events>> call, Throwable t) {
                        displayDialog.hideProgress();
                        displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
                    }
                });

    }

    /**
     * A null list and an empty list both show "No Data Found" and leave the list view as it was.
     */
    private void displaValues() {
        displayDialog.hideProgress();
        if (events != null) {
            if (events.size() > 0) {
                formatData();
            } else {
                displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
            }
        } else {
            displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
        }
    }

    private void formatData() {
        // A fresh list keeps repeated loads from adding rows to the old ones.
        mainlist = new ArrayList<>();

        // Every event is scanned once for each device, so the work grows with devices times
        // events.
        for (Integer deviceId : deviceIds) {

            ArrayList<Events> list = new ArrayList<>();
            double totalLtrs = 0;
            String deviceName = "";

            for (Events eve : events) {
                if (eve.getDeviceId() == deviceId) {
                    totalLtrs = totalLtrs + eve.getAttributes().getRefillLtrs();
                    // The group label comes from the last matching event's device name.
                    deviceName = eve.getAttributes().getDeviceName();
                    list.add(eve);
                }
            }

            // A device is dropped when its refills sum to zero or it has no events, together with
            // all of its events. Example: a device with refills of 20.0 and 15.5 gives a total row
            // of 35.5 followed by those two events.
            if (totalLtrs > 0) {
                Events e = new Events();
                // The "total" type marks summary rows. generatePdf uses it to lay out those rows
                // differently.
                e.setType("total");
                Events.Attributes attr = new Events.Attributes();
                attr.setRefillLtrs(totalLtrs);
                attr.setDeviceName(deviceName);
                e.setAttributes(attr);

                mainlist.add(e);
                mainlist.addAll(list);
            }
        }

        FuelRefillAdapter adapter = new FuelRefillAdapter(mainlist);
        lv_report.setAdapter(adapter);
    }

    private void generatePdf() {
        // The PDF is written directly under the external storage root.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        Image headerimg = UtilClass.getImageFromDrawable(FuelRefillRpt.this);
        Font boldfont = new Font(Font.FontFamily.TIMES_ROMAN, 14f, Font.BOLD, BaseColor.BLACK);
        Font subheadingfont = new Font(Font.FontFamily.TIMES_ROMAN, 12f, Font.BOLD, BaseColor.BLACK);
        Font contentfont = new Font(Font.FontFamily.TIMES_ROMAN, 9f, Font.NORMAL, BaseColor.BLACK);
        Font headerfont = new Font(Font.FontFamily.TIMES_ROMAN, 7f, Font.BOLD, BaseColor.WHITE);
        Font tablecontentfont = new Font(Font.FontFamily.TIMES_ROMAN, 8f, Font.NORMAL, BaseColor.BLACK);
        // Elements are added only after the writer is attached and the document is opened further
        // down.
        Document document = new Document();
        document.setPageSize(PageSize.LETTER);

        SharedPrefClass shared = new SharedPrefClass(FuelRefillRpt.this);
        Paragraph compname = new Paragraph(shared.getKeyCompanyname(), boldfont);
        Paragraph heading = new Paragraph("Fuel Refill Event", subheadingfont);
        compname.setAlignment(Element.ALIGN_CENTER);
        heading.setAlignment(Element.ALIGN_CENTER);

        Paragraph datetime = new Paragraph(new DateTime().toString("dd-MMM-yyyy hh:mm:ss a"), contentfont);
        datetime.setAlignment(Element.ALIGN_RIGHT);

        Paragraph subheading = new Paragraph();
        subheading.setFont(contentfont);
        // Only a single-device report names its device. The "All" case skips this line.
        if (device_id != 0) {
            subheading.add("Device : " + txt_device.getText().toString());
        }

        // The leading newline puts the date range on its own line under the device line.
        subheading.add("\nReport From : " + txt_from_date.getText().toString() + " To : "
                + txt_to_date.getText().toString());

        subheading.setAlignment(Element.ALIGN_LEFT);

        // Relative column widths of 1.3 : 1.2 : 5 : 1 give the address about 59% (5 / 8.5) of the
        // table, and the table spans 98% of the page.
        PdfPTable contentTable = new PdfPTable(new float[]{1.3f, 1.2f, 5f, 1f});
        contentTable.setSpacingBefore(20);
        contentTable.setWidthPercentage(98f);
        UtilClass.insertCell(contentTable, "DATE TIME", Element.ALIGN_CENTER, 1, headerfont);
        UtilClass.insertCell(contentTable, "ODOMETER", Element.ALIGN_CENTER, 1, headerfont);
        UtilClass.insertCell(contentTable, "ADDRESS", Element.ALIGN_CENTER, 1, headerfont);
        UtilClass.insertCell(contentTable, "REFILL LTRS", Element.ALIGN_CENTER, 1, headerfont);
        // The header row repeats at the top of each page.
        contentTable.setHeaderRows(1);

        // Row 0 is the header just inserted, and these lines give its cells a purple background.
        PdfPCell[] cells = contentTable.getRow(0).getCells();
        for (int j = 0; j < cells.length; j++) {
            cells[j].setBackgroundColor(new BaseColor(92, 40, 151));
        }

        for (Events e : mainlist) {
            // A total row puts the device name in the first column, a label in the third and the
            // sum in the fourth, and leaves the odometer column blank.
            if (e.getType().equals("total")) {
                UtilClass.insertCell(contentTable, e.getAttributes().getDeviceName(), Element.ALIGN_LEFT, 1, tablecontentfont);
                UtilClass.insertCell(contentTable, "", Element.ALIGN_LEFT, 1, tablecontentfont);
                UtilClass.insertCell(contentTable, "Total Refill (in LTR)", Element.ALIGN_RIGHT, 1, tablecontentfont);
                UtilClass.insertCell(contentTable, UtilClass.formatter.format(e.getAttributes().getRefillLtrs()), Element.ALIGN_LEFT, 1, tablecontentfont);
            } else {
                UtilClass.insertCell(contentTable, new DateTime(e.getServerTime()).toString("dd-MM-yyyy hh:mm a"), Element.ALIGN_LEFT, 1, tablecontentfont);
                // The odometer is divided by 1000 and rounded to a whole number, so 123456 becomes
                // 123.456 and then 123.
                UtilClass.insertCell(contentTable, String.format("%s", Math.round(e.getAttributes().getOdometer() / 1000.0f)), Element.ALIGN_LEFT, 1, tablecontentfont);
                UtilClass.insertCell(contentTable, e.getAttributes().getAddress(), Element.ALIGN_LEFT, 1, tablecontentfont);
                UtilClass.insertCell(contentTable, UtilClass.formatter.format(e.getAttributes().getRefillLtrs()), Element.ALIGN_LEFT, 1, tablecontentfont);
            }
        }

        // Spaces are removed from the name, so a device labelled "Truck 12" gives
        // "FuelRefillEvent_Truck12.pdf". A later export for the same label overwrites that file.
        String pdfName = ("FuelRefillEvent_"+ txt_device.getText().toString().trim()+".pdf").replace(" ","");

        try {
            // The writer must be attached before open. The page event adds the footer text to each
            // page.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(root + "/" + pdfName));
            writer.setPageEvent(new UtilClass.HeaderFooterPageEvent(getString(R.string.pdf_footer)));
            // Content appears in the order of these add calls, and close finishes writing the
            // file.
            document.open();
            document.add(headerimg);
            document.add(compname);
            document.add(heading);
            document.add(datetime);
            document.add(subheading);
            document.add(contentTable);
            document.close();

            // Sharing is offered only after close, so the file is complete by then.
            UtilClass.dialogSharePdf(FuelRefillRpt.this, new File(root + "/" + pdfName));

        } catch (DocumentException de) {
            // On either failure the file may be left partly written, and the user gets a snackbar
            // message.
            Log.e("E1", de.toString());
            displayDialog.displaySnackbarBottom(android.R.id.content, "PDF could not be created.");
        } catch (FileNotFoundException fe) {
            Log.e("E2", fe.toString());
            displayDialog.displaySnackbarBottom(android.R.id.content, "PDF could not be created.");
        }
    }
}
