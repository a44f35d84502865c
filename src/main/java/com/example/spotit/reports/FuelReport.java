/*
 * Shows fuel readings for one device and date range as a list and as a three-line chart, and
 * exports the rows as a PDF. onCreate reads the device id, the request dates and the display
 * labels from the launching Intent and starts loadFuelReportData. The Retrofit callback stores the
 * rows in list, and displaValues fills in missing addresses, binds the adapter and builds the
 * chart. The chart plots fuel level, odometer and speed against each row's index, and the marker
 * view uses that index to look the row up again in list. generatePdf reads the same list, so
 * addresses filled in for the screen also appear in the PDF.
 */
package com.example.spotit.reports;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.spotit.Adapters.FuelReportAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.FuelReportModel;
import com.example.spotit.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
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

public class FuelReport extends AppCompatActivity implements OnChartValueSelectedListener {

    private DisplayDialog displayDialog;
    private TextView txt_device,txt_from_date,txt_to_date;
    private ListView lv_report;
    private LineChart lineChart;
    /**
     * fromdate and todate go to the web service unchanged, while the fromDateLocal and toDateLocal
     * extras are only displayed and printed.
     */
    private String fromdate="",todate="";
    /**
     * This is 0 when the Intent has no deviceId extra, and generatePdf then omits the device line.
     */
    private int device_id;

    /**
     * It starts empty and each successful response replaces it; the adapter, the chart, the marker
     * and the PDF all read it.
     */
    ArrayList<FuelReportModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the translucent status flag lets the colour set on the next line show in the
        // status bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        setContentView(R.layout.activity_fuel_report);

        txt_device =  findViewById(R.id.txt_device);
        txt_from_date =  findViewById(R.id.txt_from_date);
        txt_to_date =  findViewById(R.id.txt_to_date);
        lv_report =  findViewById(R.id.lv_report);
        lineChart =  findViewById(R.id.lineChart);

        displayDialog = new DisplayDialog(this);

        Intent intent = getIntent();
        device_id = intent.getIntExtra("deviceId", 0);
        fromdate = intent.getStringExtra("fromDate");
        todate = intent.getStringExtra("toDate");

        txt_from_date.setText(intent.getStringExtra("fromDateLocal"));
        txt_to_date.setText(intent.getStringExtra("toDateLocal"));
        txt_device.setText(intent.getStringExtra("deviceName"));

        loadFuelReportData();
    }

    /**
     * Handles the back and PDF buttons by view id; other ids do nothing.
     */
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_pdf:
                generatePdf();
                break;
        }
    }

    private void loadFuelReportData() {
        // The dialog shown here is hidden in displaValues after a response and in onFailure
        // otherwise.
        displayDialog.showProgress();

        // Sends the device id and request dates with the fixed last argument "All"; the callbacks
        // come back on the main thread, so they can update views.
        Call<List<FuelReportModel>> getFuelReport = ApiClient.getRetrofit().create(WebServices.class).getFuelReport(device_id, fromdate, todate, "All");
        getFuelReport.enqueue(new Callback<List<FuelReportModel>>() {
            @Override
            public void onResponse(Call<List<FuelReportModel>> call, Response<List<FuelReportModel>> response) {
                // The body can be null when a response carries no list; it is kept as an empty
                // list, and displaValues then reports "No Data Found".
                list = response.body() != null ? (ArrayList<FuelReportModel>) response.body() : new ArrayList<>();
                displaValues();
            }

            @Override
            public void onFailure(Call<List<FuelReportModel>> call, Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
            }
        });
    }

    private void displaValues() {
        // hideProgress runs first so the dialog closes on every branch; an empty list shows No
        // Data Found and builds neither the adapter nor the chart.
        displayDialog.hideProgress();
        if (list != null) {
            if (list.size() > 0) {
               String address = "";

               // rows without an address reuse the last known one
               for(FuelReportModel model : list){
                   // The value ",," marks a row with no address. Example: "A", ",,", "B", ",,"
                   // become "A", "A", "B", "B"; a ",," before any real address becomes an empty
                   // string, because address starts empty.
                   if(model.getAddress().equals(",,")){
                       model.setAddress(address);
                   }else{
                       address = model.getAddress();
                   }
               }
                FuelReportAdapter adapter = new FuelReportAdapter(list);
                lv_report.setAdapter(adapter);

                // The chart is built after the addresses are rewritten and only when at least one
                // row exists.
                setLineChart();
            } else {
                displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
            }
        } else {
            displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
        }
    }

    /**
     * Highlighting a point already shows YourMarkerView through the chart's marker, and these
     * callbacks add nothing to that.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * A floating marker drawn over a highlighted chart point that shows the full row behind that
     * point.
     */
    public class YourMarkerView extends MarkerView {
        /**
         * These initialisers run after the MarkerView constructor has inflated layout_fuel_marker,
         * and findViewById here is the marker's own View method, so the lookups search the marker
         * layout, not the activity.
         */
        private TextView txtDateTime = findViewById(R.id.txtDateTime);
        private TextView txt_fuel= findViewById(R.id.txt_fuel);
        private TextView txt_speed= findViewById(R.id.txt_speed);
        private TextView txt_odometer= findViewById(R.id.txt_odometer);
        private TextView txt_ignition= findViewById(R.id.txt_ignition);

        /**
         * Created on the first getOffset call and reused after that.
         */
        private MPPointF mOffset;

        public YourMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
        }

        // callbacks everytime the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            // Entry x values are the list indices set in setLineChart, so the cast recovers the
            // row; this relies on list being the same one the chart was built from.
            FuelReportModel report = list.get((int) e.getX());

            txtDateTime.setText(new DateTime(report.getDate()).toString("dd-MM-yyyy hh:mm:ss"));
            txt_fuel.setText(String.format("FuelLevel: %s Ltr", UtilClass.formatter.format(report.getFuelLevel())));
            txt_speed.setText(String.format("Speed: %s Km", report.getSpeed()));
            txt_odometer.setText(String.format("Odometer: %s Kms", report.getOdometer()));
            txt_ignition.setText(String.format("Ignition: %s", report.getIgnition().toString()));

            // The superclass call measures and lays out the marker again after its text has
            // changed.
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            if (mOffset == null) {
                // Shifts the marker left by twice its width and up by its full height; for a
                // 100×40 px marker the offset is (-200, -40). The size is read only on this first
                // call, so the cached offset does not follow later size changes.
                mOffset = new MPPointF(-(getWidth() * 2), -getHeight());
            }
            return mOffset;
        }
    }

    private void setLineChart() {
        YourMarkerView mv = new YourMarkerView(getApplicationContext(), R.layout.layout_fuel_marker);
        // With the marker attached, a tap on a point shows YourMarkerView filled from that entry's
        // row.
        lineChart.setMarker(mv);

        lineChart.setOnChartValueSelectedListener(this);
        lineChart.setDrawGridBackground(true);

        Description description = lineChart.getDescription();
        description.setEnabled(false);

        lineChart.setDrawBorders(false);
        lineChart.getAxisLeft().setEnabled(false);
        lineChart.getAxisRight().setDrawAxisLine(false);
        lineChart.getAxisRight().setDrawGridLines(false);
        lineChart.getXAxis().setDrawAxisLine(true);
        lineChart.getXAxis().setDrawGridLines(true);


        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        // With pinch zoom off, the chart can scale the x and y axes separately.
        lineChart.setPinchZoom(false);

        ArrayList<Entry> values1 = new ArrayList<>();
        ArrayList<Entry> values2 = new ArrayList<>();
        ArrayList<Entry> values3 = new ArrayList<>();


        // Every series uses the row index i as x, which keeps the three lines aligned and lets
        // refreshContent map a point back to its row; odometer and speed arrive as strings and go
        // through Float.parseFloat, which throws NumberFormatException on non-numeric text.
        for(int i =0 ;i<list.size();i++){
           FuelReportModel model = list.get(i);
           values1.add(new Entry(i, (float) model.getFuelLevel()));
           values2.add(new Entry(i, Float.parseFloat(model.getOdometer())));
           values3.add(new Entry(i, Float.parseFloat(model.getSpeed())));
        }

        LineDataSet set1 = new LineDataSet(values1, "FuelLevel");
        set1.setLineWidth(1f);
        set1.setCircleRadius(1f);
        set1.setColor(Color.BLUE);
        set1.setCircleColor(Color.BLUE);

        ArrayList<ILineDataSet> objects = new ArrayList<>();

        objects.add(set1);

        LineDataSet set2 = new LineDataSet(values2, "OdoMeter");
        set2.setLineWidth(1f);
        set2.setCircleRadius(1f);
        set2.setColor(Color.GREEN);
        set2.setCircleColor(Color.GREEN);

        objects.add(set2);

        LineDataSet set3 = new LineDataSet(values3, "Speed");
        set3.setLineWidth(1f);
        set3.setCircleRadius(1f);
        set3.setColor(Color.RED);
        set3.setCircleColor(Color.RED);

        objects.add(set3);

        // The data sets are drawn in the order added: fuel level in blue, odometer in green and
        // speed in red, each named in the legend by its label.
        LineData data = new LineData(objects);

        lineChart.setData(data);

        lineChart.invalidate();
    }

    private void generatePdf() {
        // The PDF goes to the root of external storage, under a name built from the device label.
        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath();

        Image image = UtilClass.getImageFromDrawable(FuelReport.this);
        Font companyFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);
        Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);
        Font normalFont = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.NORMAL, BaseColor.BLACK);
        Font tableHeaderFont = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.BOLD, BaseColor.WHITE);
        Font tableFont = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.NORMAL, BaseColor.BLACK);

        Document document = new Document();
        document.setPageSize(PageSize.LETTER);

        SharedPrefClass preference = new SharedPrefClass(FuelReport.this);

        Paragraph paragraph_company = new Paragraph(preference.getKeyCompanyname(), companyFont);
        Paragraph paragraph_report = new Paragraph("Fuel Report", titleFont);

        paragraph_company.setAlignment(Element.ALIGN_CENTER);
        paragraph_report.setAlignment(Element.ALIGN_CENTER);

        // Prints the time the PDF is generated, in 12-hour form with an AM/PM marker.
        Paragraph paragraph_date = new Paragraph(new DateTime().toString("dd-MMM-yyyy hh:mm:ss a"),normalFont);
        paragraph_date.setAlignment(Element.ALIGN_RIGHT);

        Paragraph paragraph_values = new Paragraph();
        paragraph_values.setFont(normalFont);

        if(device_id!=0){
            paragraph_values.add("Device : " + txt_device.getText().toString());
        }
        // The leading newline puts the date range on its own line below the device line when that
        // line is present.
        paragraph_values.add("\nReport From : " + txt_from_date.getText().toString()+" To : "+txt_to_date.getText().toString());
        paragraph_values.setAlignment(Element.ALIGN_LEFT);

        // The seven weights sum to 11, so the address column takes 5/11, about 45%, of the 98%
        // table width, and each other column 1/11, about 9%.
        PdfPTable table = new PdfPTable(new float[]{1.0f, 1.0f, 1f, 1f, 1f, 1f, 5f});
        table.setSpacingBefore(20f);
        table.setWidthPercentage(98f);

        UtilClass.insertCell(table, "DATE TIME", Element.ALIGN_CENTER, 1, tableHeaderFont);
        UtilClass.insertCell(table, "ODOMETER", Element.ALIGN_CENTER, 1, tableHeaderFont);
        UtilClass.insertCell(table, "FUEL LEVEL", Element.ALIGN_CENTER, 1, tableHeaderFont);
        UtilClass.insertCell(table, "SENSOR VALUE", Element.ALIGN_CENTER, 1, tableHeaderFont);
        UtilClass.insertCell(table, "SPEED", Element.ALIGN_CENTER, 1, tableHeaderFont);
        UtilClass.insertCell(table, "IGNITION", Element.ALIGN_CENTER, 1, tableHeaderFont);
        UtilClass.insertCell(table, "ADDRESS", Element.ALIGN_CENTER, 1, tableHeaderFont);
        // The first row repeats at the top of each page the table spans.
        table.setHeaderRows(1);

        // Row 0 holds the seven header cells once they are inserted, and each gets the purple fill
        // behind its white header text.
        PdfPCell[] cells = table.getRow(0).getCells();
        for (PdfPCell cell : cells) {
            cell.setBackgroundColor(new BaseColor(92, 40, 151));
        }

        // Each report must add seven cells in header order; the address cell shows the value
        // already rewritten in displaValues.
        for (FuelReportModel report : list) {
            UtilClass.insertCell(table, new DateTime(report.getDate()).toString("dd-MM-yyyy hh:mm a"), Element.ALIGN_LEFT, 1, tableFont);
            UtilClass.insertCell(table, report.getOdometer(), Element.ALIGN_LEFT, 1, tableFont);
            UtilClass.insertCell(table, String.valueOf(report.getFuelLevel()), Element.ALIGN_LEFT, 1, tableFont);
            // The SENSOR VALUE column is filled from getFuel, while FUEL LEVEL comes from
            // getFuelLevel.
            UtilClass.insertCell(table,  String.valueOf(report.getFuel()), Element.ALIGN_LEFT, 1, tableFont);
            UtilClass.insertCell(table, report.getSpeed(), Element.ALIGN_LEFT, 1, tableFont);
            UtilClass.insertCell(table, report.getIgnition().toString(), Element.ALIGN_LEFT, 1, tableFont);
            UtilClass.insertCell(table, report.getAddress(), Element.ALIGN_LEFT, 1, tableFont);
        }

        // Example: a label "Truck 12" becomes FuelReport_Truck12.pdf; exporting again for the same
        // device writes to the same path and replaces that file.
        String reportName = "FuelReport_"+txt_device.getText().toString().trim()+".pdf";
        reportName = reportName.replace(" ", "");

        try {
            // The writer and its footer event are attached before document.open, so the footer
            // applies from the first page.
            PdfWriter pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(file_path + "/" + reportName));
            UtilClass.HeaderFooterPageEvent event = new UtilClass.HeaderFooterPageEvent(getString(R.string.pdf_footer));
            pdfWriter.setPageEvent(event);
            document.open();
            document.add(image);
            document.add(paragraph_company);
            document.add(paragraph_report);
            document.add(paragraph_date);
            document.add(paragraph_values);
            document.add(table);
            // close finishes writing the file, which has to happen before dialogSharePdf offers it
            // for sharing.
            document.close();

            String file_name = file_path + "/" + reportName;
            File pdfFile = new File(file_name);

            UtilClass.dialogSharePdf(FuelReport.this,pdfFile);

        } catch (DocumentException e1) {
            // On either exception no share dialog appears; the error is logged and the user sees a
            // snackbar.
            Log.e("E1", e1.toString());
            displayDialog.displaySnackbarBottom(android.R.id.content, "PDF could not be created.");
        } catch (FileNotFoundException e2) {
            Log.e("E2", e2.toString());
            displayDialog.displaySnackbarBottom(android.R.id.content, "PDF could not be created.");
        }
    }

}
