/*
 * Shows a per-day trip summary for one device or for every device, and can export it as a PDF.
 * onCreate reads the device and date range from the launching intent, builds the list of device
 * ids and sends the request. formatData then regroups the response into one summary row per
 * device, followed by that device's daily rows. The same consolidatedTrips list feeds both the
 * list adapter and generatePdf, so an export made before the response arrives writes only the
 * table header.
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

import com.example.spotit.Adapters.ConsolidatedAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.ConsolidatedTrip;
import com.example.spotit.Models.Devices;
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

public class ConsolidatedReport extends AppCompatActivity {

    private ListView lv_report;
    private DisplayDialog displayDialog;
    private ArrayList<ConsolidatedTrip> consolidatedTrips = new ArrayList<>();
    /**
     * 0 means all devices; any other value is a single device id.
     */
    private int device_id = 0;
    private TextView txt_device, txt_from_date, txt_to_date;
    private String fromdate = "", todate = "";
    /**
     * Report type sent with the request; it stays "Day" in this screen.
     */
    private String rptType = "Day";
    /**
     * Ids sent to the server. formatData also uses their order to decide the order of the device
     * groups.
     */
    private List<Integer> deviceIds = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_summary_report);

        // The summary panel of this layout is not used by this screen.
        findViewById(R.id.ll_summary).setVisibility(View.GONE);
        lv_report = (ListView) findViewById(R.id.lv_report);
        txt_device = (TextView) findViewById(R.id.txt_device);
        txt_from_date = (TextView) findViewById(R.id.txt_from_date);
        txt_to_date = (TextView) findViewById(R.id.txt_to_date);

        displayDialog = new DisplayDialog(this);

        Intent iObj = getIntent();
        device_id = iObj.getIntExtra("deviceId", 0);
        fromdate = iObj.getStringExtra("fromDate");
        todate = iObj.getStringExtra("toDate");

        txt_from_date.setText(iObj.getStringExtra("fromDateLocal"));
        txt_to_date.setText(iObj.getStringExtra("toDateLocal"));

        if (device_id == 0) {
            txt_device.setText(R.string.all);
        } else {
            txt_device.setText(iObj.getStringExtra("deviceName"));
        }
        // For all devices, the ids come from the device list held by MainApplication; an empty
        // list sends a request with no ids.
        if (device_id == 0) {
            for (Devices devices : ((MainApplication) getApplicationContext()).devices) {
                deviceIds.add(devices.getId());
            }
        } else {
            deviceIds.add(device_id);
        }

        loadConsolidatedSummary();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_pdf:
                generatePdf();
                break;
        }
    }

    /**
     * Progress is shown before the request, and both callbacks hide it; the success path does so
     * through displaValues.
     */
    private void loadConsolidatedSummary() {
        displayDialog.showProgress();
        WebServices webServices = ApiClient.getRetrofit().create(WebServices.class);
        Call<List<ConsolidatedTrip>> call = webServices.getConsolidatedSummary(deviceIds, fromdate, todate, rptType);
        call.enqueue(new Callback<List<ConsolidatedTrip>>() {
            @Override
            public void onResponse(final Call<List<ConsolidatedTrip>> call, final Response<List<ConsolidatedTrip>> response) {
                // Retrofit gives a null body for an unsuccessful response, and displaValues
                // reports that as no data.
                consolidatedTrips = (ArrayList<ConsolidatedTrip>) response.body();
                displaValues();
            }

            @Override
            public void onFailure(final Call<List<ConsolidatedTrip>> call, Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
            }
        });

    }

    /**
     * A null result and an empty result both produce the same "No Data Found" message and leave
     * the list unchanged.
     */
    private void displaValues() {
        displayDialog.hideProgress();
        if (consolidatedTrips != null) {
            if (consolidatedTrips.size() > 0) {
                formatData();
            } else {
                displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
            }
        } else {
            displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
        }

    }

    /**
     * Rows are grouped by walking deviceIds and scanning the whole response once for each id. For
     * example, ids [5, 7] with two rows for 5 (10000 and 20000) and none for 7 give: summary(name
     * of 5, 30000), the two rows of 5, then summary("", 0) for 7. A device with no rows still gets
     * a summary row with an empty name.
     */
    private void formatData() {
        ArrayList<ConsolidatedTrip> trips = new ArrayList<>();
        for (Integer deviceId : deviceIds) {
            ArrayList<ConsolidatedTrip> trip = new ArrayList<>();
            String deviceName = "";
            long totKm = 0;
            for (ConsolidatedTrip consolidatedTrip : consolidatedTrips) {
                if (consolidatedTrip.getDeviceid() == deviceId) {
                    Log.e("date", consolidatedTrip.getRepDate());
                    trip.add(consolidatedTrip);
                    totKm += consolidatedTrip.getDayKm();
                    // When there are several matches, the name from the last matching row is kept.
                    deviceName = consolidatedTrip.getDeviceName();
                }
            }
            // summary row per device, followed by its daily rows
            trips.add(new ConsolidatedTrip(deviceName, totKm));
            trips.addAll(trip);
        }
        // The grouped rows replace the raw response in the same list, which the adapter and
        // generatePdf then read.
        consolidatedTrips.clear();
        consolidatedTrips.addAll(trips);
        lv_report.setAdapter(new ConsolidatedAdapter(consolidatedTrips));
    }


    private void generatePdf() {
        // After a failed request there is nothing to export.
        if (consolidatedTrips == null) {
            displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
            return;
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();

        Paragraph company_name, heading, to, from;

        Image image = UtilClass.getImageFromDrawable(this);

        Font corp_font = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);
        Font heading_font = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);
        Font normal_font = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.NORMAL, BaseColor.BLACK);
        Font table_header_font = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.BOLD, BaseColor.WHITE);
        Font table_content_font = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.NORMAL, BaseColor.BLACK);

        //create document object
        Document doc = new Document();
        doc.setPageSize(PageSize.LETTER);

        company_name = new Paragraph(new SharedPrefClass(this).getKeyCompanyname(), corp_font);
        heading = new Paragraph("Consolidated Trip Summary Report", heading_font);

        company_name.setAlignment(Element.ALIGN_CENTER);
        heading.setAlignment(Element.ALIGN_CENTER);

        DateTime mDateTime = new DateTime();

        // This is the time the PDF is generated, not the report range.
        to = new Paragraph(mDateTime.toString("dd-MMM-yyyy hh:mm:ss a"), normal_font);
        to.setAlignment(Element.ALIGN_RIGHT);

        from = new Paragraph();
        from.setFont(normal_font);
        // The device line is written only for a single device. The range line starts with a
        // newline so that it sits below the device line.
        if (device_id != 0) {
            from.add("Device : " + txt_device.getText().toString());
        }
        from.add("\nReport From : " + txt_from_date.getText().toString() + " To : " + txt_to_date.getText().toString());
        from.setAlignment(Element.ALIGN_LEFT);

        //create PDF table with the given widths
        PdfPTable table = new PdfPTable(new float[]{1.3f, 1.2f, 1.2f, 1.2f, 1.2f, 1.0f});
        // The six relative column widths match the six cells inserted for every row below.
        table.setSpacingBefore(20);
        table.setWidthPercentage(98);

        UtilClass.insertCell(table, "DATE", Element.ALIGN_CENTER, 1, table_header_font);
        UtilClass.insertCell(table, "RUNNING HOUR", Element.ALIGN_CENTER, 1, table_header_font);
        UtilClass.insertCell(table, "IDLE HOUR", Element.ALIGN_CENTER, 1, table_header_font);
        UtilClass.insertCell(table, "STOPPED HOUR", Element.ALIGN_CENTER, 1, table_header_font);
        UtilClass.insertCell(table, "OVERSPEED KM", Element.ALIGN_CENTER, 1, table_header_font);
        UtilClass.insertCell(table, "DAY KM", Element.ALIGN_CENTER, 1, table_header_font);

        // The first row is marked as the header so it repeats on each page. Row 0 holds the six
        // header cells just inserted, which are fetched back to give them a purple background.
        table.setHeaderRows(1);
        PdfPCell[] cells = table.getRow(0).getCells();
        for (PdfPCell cell1 : cells) {
            cell1.setBackgroundColor(new BaseColor(92, 40, 151));
        }

        for (ConsolidatedTrip consolidatedTrip : consolidatedTrips) {
            // Rows with device id 0 are taken as the per-device summary rows built in formatData.
            // They print the name, three blanks, a TOTAL KM label and the total distance divided
            // by 1000.
            if (consolidatedTrip.getDeviceid() == 0) {
                UtilClass.insertCell(table, consolidatedTrip.getDeviceName(), Element.ALIGN_LEFT, 1, table_content_font);
                UtilClass.insertCell(table, "", Element.ALIGN_LEFT, 1, table_content_font);
                UtilClass.insertCell(table, "", Element.ALIGN_LEFT, 1, table_content_font);
                UtilClass.insertCell(table, "", Element.ALIGN_LEFT, 1, table_content_font);
                UtilClass.insertCell(table, "TOTAL KM", Element.ALIGN_RIGHT, 1, table_content_font);
                UtilClass.insertCell(table, String.valueOf(Math.round(consolidatedTrip.getDayKm() / 1000)), Element.ALIGN_LEFT, 1, table_content_font);
            } else {
                // The report date string is parsed by Joda DateTime and reprinted as
                // day-month-year.
                DateTime fromDate = new DateTime(consolidatedTrip.getRepDate());
                UtilClass.insertCell(table, fromDate.toString("dd-MM-yyyy"), Element.ALIGN_LEFT, 1, table_content_font);
                UtilClass.insertCell(table, UtilClass.getDateTimeFromMins(consolidatedTrip.getRunningHours()), Element.ALIGN_LEFT, 1, table_content_font);
                UtilClass.insertCell(table, UtilClass.getDateTimeFromMins(consolidatedTrip.getEngineIdleHours()), Element.ALIGN_LEFT, 1, table_content_font);
                UtilClass.insertCell(table, UtilClass.getDateTimeFromMins(consolidatedTrip.getStoppedHours()), Element.ALIGN_LEFT, 1, table_content_font);
                // Over-speed distance is divided by 1000.0f before rounding, so 2600 becomes 2.6
                // and prints as 3.
                UtilClass.insertCell(table, String.valueOf(Math.round(consolidatedTrip.getOverSpeedKm() / 1000.0f)), Element.ALIGN_LEFT, 1, table_content_font);
                UtilClass.insertCell(table, String.valueOf(Math.round(consolidatedTrip.getDayKm() / 1000)), Element.ALIGN_LEFT, 1, table_content_font);
            }
        }
        String extStorageDirectory = path;
        // Spaces are removed from the name, so a device shown as "Truck 12" gives
        // ConsolidatedSummaryReport_Truck12.pdf. Because the name is fixed per device, a later
        // export for the same device overwrites the earlier file.
        String fileName = "ConsolidatedSummaryReport_" + txt_device.getText().toString().trim() + ".pdf";
        fileName = fileName.replace(" ", "");
        try {
            FileOutputStream fOut = new FileOutputStream(extStorageDirectory + "/" + fileName);
            // The writer and the footer event are attached before doc.open() so that the footer
            // applies from the first page. Elements appear in the PDF in the order they are added.
            PdfWriter writer = PdfWriter.getInstance(doc, fOut);
            //set footer
            UtilClass.HeaderFooterPageEvent event = new UtilClass.HeaderFooterPageEvent(getString(R.string.pdf_footer));
            writer.setPageEvent(event);


            doc.open();

            doc.add(image);
            doc.add(company_name);
            doc.add(heading);
            doc.add(to);
            doc.add(from);
            doc.add(table);
            doc.close();

            // close() has already finished writing the file, so the complete PDF is offered for
            // sharing.
            UtilClass.dialogSharePdf(this, new File(extStorageDirectory + "/" + fileName));
        } catch (DocumentException e) {
            Log.e("E1", e.toString());
            displayDialog.displaySnackbarBottom(android.R.id.content, "PDF could not be created.");
        } catch (FileNotFoundException e) {
            Log.e("E2", e.toString());
            displayDialog.displaySnackbarBottom(android.R.id.content, "PDF could not be created.");
        }
    }


}
