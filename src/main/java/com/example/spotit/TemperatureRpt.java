/*
 * Shows a temperature report for one device over a date range as a list and up to four line
 * charts, and exports it as a PDF. onCreate reads the device and dates from the launching intent
 * and calls loadValues, whose Retrofit callback stores the readings and runs displayValues, which
 * fills the list and then calls displayGraph. The readings list is the shared state: the chart
 * axis formatter, the chart entries and the PDF table all index into it. generatePdf builds a
 * header, a table with one column per sensor found and the chart bitmaps captured by displayGraph,
 * writes the file to external storage and offers it for sharing.
 */
package com.example.spotit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.spotit.Adapters.TemperatureAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.TemperatureModel;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Font.FontFamily;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TemperatureRpt extends AppCompatActivity {

    private TextView txt_device, txt_from_date, txt_to_date;
    private ListView lv_report;
    /**
     * Replaced as a whole by each response; list indices double as chart x values, so the axis
     * formatter depends on this list keeping the order it had when displayGraph ran.
     */
    private ArrayList<TemperatureModel> temperatureModels = new ArrayList<>();
    private DisplayDialog displayDialog;
    /**
     * Stays 0 when the intent carries no deviceId extra.
     */
    private int device_id = 0;
    private String fromdate = "", todate = "", degree = "";
    private ScrollView scrollView;
    private LineChart chart_temp1, chart_temp2, chart_temp3, chart_temp4;
    private LinearLayout ll_chart1, ll_chart2, ll_chart3, ll_chart4;
    /**
     * Created anew on each generatePdf call and read by addGraphtoPdf, which may run only while
     * this document is open.
     */
    private Document document;
    /**
     * Snapshots of the chart containers taken in displayGraph and kept for the PDF export.
     */
    private Bitmap bitmap1, bitmap2, bitmap3, bitmap4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_temperature_rpt);

        lv_report = findViewById(R.id.lv_report);
        txt_device = findViewById(R.id.txt_device);
        txt_from_date = findViewById(R.id.txt_from_date);
        txt_to_date = findViewById(R.id.txt_to_date);

        scrollView = findViewById(R.id.scrollView);
        chart_temp1 = findViewById(R.id.chart_temp1);
        chart_temp2 = findViewById(R.id.chart_temp2);
        chart_temp3 = findViewById(R.id.chart_temp3);
        chart_temp4 = findViewById(R.id.chart_temp4);
        ll_chart1 = findViewById(R.id.ll_chart1);
        ll_chart2 = findViewById(R.id.ll_chart2);
        ll_chart3 = findViewById(R.id.ll_chart3);
        ll_chart4 = findViewById(R.id.ll_chart4);

        displayDialog = new DisplayDialog(this);

        Intent i = getIntent();
        // fromDate and toDate go to the request unchanged; the Local variants are only shown on
        // screen and reach the PDF through the text views.
        device_id = i.getIntExtra("deviceId", 0);
        fromdate = i.getStringExtra("fromDate");
        todate = i.getStringExtra("toDate");
        txt_device.setText(i.getStringExtra("deviceName"));
        txt_from_date.setText(i.getStringExtra("fromDateLocal"));
        txt_to_date.setText(i.getStringExtra("toDateLocal"));

        // Read before loadValues so the y-axis formatter already has its suffix when the charts
        // draw.
        degree = getString(R.string.degree_celsius);

        // Runs last because the request uses device_id, fromdate and todate set above.
        loadValues();
    }

    /**
     * Dispatches on the clicked view's id; the graph and list buttons toggle so only one of
     * scrollView and lv_report is visible, and other ids do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.txt_graphview:
                lv_report.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                break;
            case R.id.txt_listview:
                scrollView.setVisibility(View.GONE);
                lv_report.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_pdf:
                // Does nothing until readings have arrived, since generatePdf returns on an empty
                // list.
                generatePdf();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadValues() {
        // The progress dialog is hidden either in onFailure or in displayValues, so both outcomes
        // close it.
        displayDialog.showProgress();

        WebServices webServices = ApiClient.getRetrofit().create(WebServices.class);
        // The fourth argument, 600L, is passed to getTemperature as it stands.
        Call<List<TemperatureModel>> call = webServices.getTemperature(device_id, fromdate, todate, 600L);
        call.enqueue(new Callback<List<TemperatureModel>>() {
            @Override
            public void onResponse(Call<List<TemperatureModel>> call, Response<List<TemperatureModel>> response) {
                // Retrofit on Android delivers this on the main thread, so views can be touched
                // here. A null body, which Retrofit gives for a non-successful status, becomes an
                // empty list: the list shows nothing and every chart container is hidden.
                temperatureModels = response.body() != null ? (ArrayList<TemperatureModel>) response.body() : new ArrayList<>();
                displayValues();
            }

            @Override
            public void onFailure(Call<List<TemperatureModel>> call, Throwable t) {
                displayDialog.hideProgress();
                // The list and charts from any earlier load stay as they were.
                displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
            }
        });
    }

    private void displayValues() {
        displayDialog.hideProgress();
        String temp_address = "";

        // Entries without an address reuse the last known one
        for (TemperatureModel reading : temperatureModels) {
            // Readings are walked in order, so each one whose address is ",," takes the address of
            // the nearest earlier reading that had one; e.g. A, ",,", ",," becomes A, A, A.
            // Leading ",," readings take the initial value of temp_address.
            if (reading.getAddress().equals(",,"))
                reading.setAddress(temp_address);
            else
                temp_address = reading.getAddress();
        }

        // The adapter gets this same list, so the filled-in addresses show in the list and later
        // in the PDF table.
        TemperatureAdapter tempReportAdapter = new TemperatureAdapter(this, temperatureModels);
        lv_report.setAdapter(tempReportAdapter);

        displayGraph();
    }

    /**
     * Applies the shared styling to one chart; displayGraph calls it for each of the four before
     * setting their data.
     */
    private void initChart(LineChart lineChart) {
        lineChart.getDescription().setEnabled(false);
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setDrawGridBackground(false);

        lineChart.getLegend().setEnabled(false);

        // Hiding right axis labels
        lineChart.getAxisRight().setDrawLabels(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Entries use the reading's list index as x, so casting the axis value back to int
                // recovers that reading; e.g. x value 3 shows the device time of the fourth
                // reading in hh:mma form, like 02:15PM.
                DateTime dateTime = new DateTime(temperatureModels.get((int) value).getDeviceTime());
                return dateTime.toString("hh:mma");
            }
        });

        lineChart.getAxisLeft().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float val) {
                // Truncates to a whole number and appends the unit; e.g. 23.7 shows as 23 followed
                // by degree.
                return (int) val + degree;
            }
        });
    }

    /**
     * Wraps one series in a single dataset on the left axis, drawn as a line without point circles
     * or value labels; the empty label suits the disabled legend.
     */
    private LineData getLineData(ArrayList<Entry> mData) {
        LineDataSet set1 = new LineDataSet(mData, "");

        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(ColorTemplate.getHoloBlue());
        set1.setLineWidth(2.0f);
        set1.setDrawCircles(false);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setDrawValues(false);

        LineData data = new LineData(set1);
        data.setValueTextColor(Color.BLACK);
        data.setValueTextSize(9f);
        return data;
    }

    private void displayGraph() {
        initChart(chart_temp1);
        initChart(chart_temp2);
        initChart(chart_temp3);
        initChart(chart_temp4);

        ArrayList<Entry> values1 = new ArrayList<>();
        ArrayList<Entry> values2 = new ArrayList<>();
        ArrayList<Entry> values3 = new ArrayList<>();
        ArrayList<Entry> values4 = new ArrayList<>();

        TemperatureModel temperatureModel;
        // x is the index into the full list, not into each series, so a sensor missing from some
        // readings leaves gaps and all four charts share the same time positions.
        for (int i = 0; i < temperatureModels.size(); i++) {
            temperatureModel = temperatureModels.get(i);

            // Values are parsed as double and truncated toward zero; e.g. "23.9" plots as 23 and
            // "-4.6" as -4.
            if (temperatureModel.getAttributes().getTemp1() != null)
                values1.add(new Entry(i, (int) Double.parseDouble(temperatureModels.get(i).getAttributes().getTemp1())));
            if (temperatureModel.getAttributes().getTemp2() != null)
                values2.add(new Entry(i, (int) Double.parseDouble(temperatureModels.get(i).getAttributes().getTemp2())));
            if (temperatureModel.getAttributes().getTemp3() != null)
                values3.add(new Entry(i, (int) Double.parseDouble(temperatureModels.get(i).getAttributes().getTemp3())));
            if (temperatureModel.getAttributes().getTemp4() != null)
                values4.add(new Entry(i, (int) Double.parseDouble(temperatureModels.get(i).getAttributes().getTemp4())));
        }

        // A container is shown only when its series has at least one entry, so charts for absent
        // sensors stay hidden.
        ll_chart1.setVisibility(values1.size() > 0 ? View.VISIBLE : View.GONE);
        ll_chart2.setVisibility(values2.size() > 0 ? View.VISIBLE : View.GONE);
        ll_chart3.setVisibility(values3.size() > 0 ? View.VISIBLE : View.GONE);
        ll_chart4.setVisibility(values4.size() > 0 ? View.VISIBLE : View.GONE);

        // invalidate after setData makes each chart redraw with its new data.
        chart_temp1.setData(getLineData(values1));
        chart_temp1.invalidate();

        chart_temp2.setData(getLineData(values2));
        chart_temp2.invalidate();

        chart_temp3.setData(getLineData(values3));
        chart_temp3.invalidate();

        chart_temp4.setData(getLineData(values4));
        chart_temp4.invalidate();

        // Each bitmap is captured only while still null, so a later call keeps the first capture;
        // the PDF uses these bitmaps, not the live charts.
        if (bitmap1 == null)
            bitmap1 = UtilClass.getBitmapFromView(ll_chart1);
        if (bitmap2 == null)
            bitmap2 = UtilClass.getBitmapFromView(ll_chart2);
        if (bitmap3 == null)
            bitmap3 = UtilClass.getBitmapFromView(ll_chart3);
        if (bitmap4 == null)
            bitmap4 = UtilClass.getBitmapFromView(ll_chart4);
    }

    private void generatePdf() {
        // The table needs at least one reading; with none, no file is written and nothing is
        // shown.
        if (temperatureModels.isEmpty())
            return;

        // The report file is written directly under the root of external storage.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();

        Image img = UtilClass.getImageFromDrawable(this);

        Font font_header = new Font(FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);
        Font font_title = new Font(FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);
        Font font_normal = new Font(FontFamily.TIMES_ROMAN, 9, Font.NORMAL, BaseColor.BLACK);
        Font font_bold = new Font(FontFamily.TIMES_ROMAN, 7, Font.BOLD, BaseColor.WHITE);
        Font font_tabledata = new Font(FontFamily.TIMES_ROMAN, 8, Font.NORMAL, BaseColor.BLACK);

        document = new Document();
        document.setPageSize(PageSize.LETTER);

        // The company name from SharedPrefClass becomes the centred page heading.
        Paragraph p_header = new Paragraph(new SharedPrefClass(this).getKeyCompanyname(), font_header);
        Paragraph p_title = new Paragraph("Temperature Report", font_title);

        p_header.setAlignment(Element.ALIGN_CENTER);
        p_title.setAlignment(Element.ALIGN_CENTER);

        DateTime dt = new DateTime();
        // Time the PDF is generated, not the report range.
        Paragraph p_datetime = new Paragraph(dt.toString("dd-MMM-yyyy hh:mm:ss a"), font_normal);

        p_datetime.setAlignment(Element.ALIGN_RIGHT);

        Paragraph p_details = new Paragraph();
        p_details.setFont(font_normal);
        // Reuses the text shown on screen, so the details match what the intent supplied.
        p_details.add("Device : " + txt_device.getText().toString());
        p_details.add("\nReport From : " + txt_from_date.getText().toString() + " To : " + txt_to_date.getText().toString());
        p_details.setAlignment(Element.ALIGN_LEFT);

        // A sensor gets a column when any reading carries it, so the table has one column per
        // sensor present, whichever reading it first appears in.
        boolean temp1 = false, temp2 = false, temp3 = false, temp4 = false;
        for (TemperatureModel temperatureModel : temperatureModels) {
            temp1 |= temperatureModel.getAttributes().getTemp1() != null;
            temp2 |= temperatureModel.getAttributes().getTemp2() != null;
            temp3 |= temperatureModel.getAttributes().getTemp3() != null;
            temp4 |= temperatureModel.getAttributes().getTemp4() != null;
        }
        // Number of sensor columns, from 0 to 4.
        int sensors = (temp1 ? 1 : 0) + (temp2 ? 1 : 0) + (temp3 ? 1 : 0) + (temp4 ? 1 : 0);

        // Four fixed columns, plus one 1.5-wide column per sensor; e.g. sensors 1 and 3 present
        // gives sensors = 2 and six columns headed SENSOR1 and SENSOR3. Each row below must add
        // exactly this many cells.
        PdfPTable table = new PdfPTable(new float[]{1.3f, 0.8f, 1.2f, 5f});
        if (sensors == 1)
            table = new PdfPTable(new float[]{1.3f, 0.8f, 1.2f, 5f, 1.5f});
        if (sensors == 2)
            table = new PdfPTable(new float[]{1.3f, 0.8f, 1.2f, 5f, 1.5f, 1.5f});
        if (sensors == 3)
            table = new PdfPTable(new float[]{1.3f, 0.8f, 1.2f, 5f, 1.5f, 1.5f, 1.5f});
        if (sensors == 4)
            table = new PdfPTable(new float[]{1.3f, 0.8f, 1.2f, 5f, 1.5f, 1.5f, 1.5f, 1.5f});

        table.setSpacingBefore(20);
        table.setWidthPercentage(98);

        UtilClass.insertCell(table, "DATE TIME", Element.ALIGN_CENTER, 1, font_bold);
        UtilClass.insertCell(table, "SPEED", Element.ALIGN_CENTER, 1, font_bold);
        UtilClass.insertCell(table, "ODOMETER", Element.ALIGN_CENTER, 1, font_bold);
        UtilClass.insertCell(table, "LOCATION", Element.ALIGN_CENTER, 1, font_bold);
        if (temp1)
            UtilClass.insertCell(table, "TEMPERATURE SENSOR1", Element.ALIGN_CENTER, 1, font_bold);
        if (temp2)
            UtilClass.insertCell(table, "TEMPERATURE SENSOR2", Element.ALIGN_CENTER, 1, font_bold);
        if (temp3)
            UtilClass.insertCell(table, "TEMPERATURE SENSOR3", Element.ALIGN_CENTER, 1, font_bold);
        if (temp4)
            UtilClass.insertCell(table, "TEMPERATURE SENSOR4", Element.ALIGN_CENTER, 1, font_bold);
        // Row 0 repeats at the top of each page the table spans.
        table.setHeaderRows(1);

        // Only header cells exist at this point, so row 0 is the header that gets the background
        // colour.
        PdfPCell[] cells = table.getRow(0).getCells();
        for (PdfPCell cell1 : cells)
            cell1.setBackgroundColor(new BaseColor(92, 40, 151));

        for (TemperatureModel temperatureModel : temperatureModels) {
            DateTime dateTime = new DateTime(temperatureModel.getDeviceTime());
            UtilClass.insertCell(table, dateTime.toString("dd-MM-yyyy hh:mm:ss a"), Element.ALIGN_LEFT, 1, font_tabledata);
            // Speed is truncated to a whole number; e.g. 45.8 shows as 45.
            UtilClass.insertCell(table, String.valueOf((int) temperatureModel.getSpeed()), Element.ALIGN_CENTER, 1, font_tabledata);
            // The odometer value is divided by 1000 and rounded to the nearest whole; e.g. 12345
            // becomes 12.345 and shows 12, while 12600 shows 13.
            UtilClass.insertCell(table, String.valueOf(Math.round(temperatureModel.getAttributes().getOdometer() / 1000F)), Element.ALIGN_CENTER, 1, font_tabledata);
            UtilClass.insertCell(table, temperatureModel.getAddress(), Element.ALIGN_LEFT, 1, font_tabledata);
            // Every sensor column gets a cell in every row; a reading without that sensor gets an
            // empty one, so the following cells stay in their columns.
            if (temp1)
                UtilClass.insertCell(table, temperatureModel.getAttributes().getTemp1() == null ? "" : UtilClass.formatter.format(Double.parseDouble(temperatureModel.getAttributes().getTemp1())), Element.ALIGN_CENTER, 1, font_tabledata);
            if (temp2)
                UtilClass.insertCell(table, temperatureModel.getAttributes().getTemp2() == null ? "" : UtilClass.formatter.format(Double.parseDouble(temperatureModel.getAttributes().getTemp2())), Element.ALIGN_CENTER, 1, font_tabledata);
            if (temp3)
                UtilClass.insertCell(table, temperatureModel.getAttributes().getTemp3() == null ? "" : UtilClass.formatter.format(Double.parseDouble(temperatureModel.getAttributes().getTemp3())), Element.ALIGN_CENTER, 1, font_tabledata);
            if (temp4)
                UtilClass.insertCell(table, temperatureModel.getAttributes().getTemp4() == null ? "" : UtilClass.formatter.format(Double.parseDouble(temperatureModel.getAttributes().getTemp4())), Element.ALIGN_CENTER, 1, font_tabledata);
        }

        // Spaces are removed after trimming; e.g. device "Truck 7" gives
        // TemperatureReport_Truck7.pdf, so reports for the same device name overwrite the same
        // file.
        String filename = "TemperatureReport_" + txt_device.getText().toString().trim() + ".pdf";
        filename = filename.replace(" ", "");
        try {
            // The writer is attached and its page event set before document.open so the header and
            // footer apply from the first page.
            PdfWriter writer = PdfWriter.getInstance(document, new
                    FileOutputStream(path + "/" + filename));
            UtilClass.HeaderFooterPageEvent event = new UtilClass.HeaderFooterPageEvent(getString(R.string.pdf_footer));
            writer.setPageEvent(event);

            document.open();
            // Elements appear in the PDF in the order they are added: logo, heading, title,
            // generation time, details, table, then graphs.
            document.add(img);
            document.add(p_header);
            document.add(p_title);
            document.add(p_datetime);
            document.add(p_details);
            document.add(table);

            if (temperatureModels.size() > 0) {
                // A graph goes into the PDF only when its bitmap was captured and the table has
                // that sensor's column, which keeps it in line with the table columns.
                if (bitmap1 != null && temp1)
                    addGraphtoPdf(bitmap1);
                if (bitmap2 != null && temp2)
                    addGraphtoPdf(bitmap2);
                if (bitmap3 != null && temp3)
                    addGraphtoPdf(bitmap3);
                if (bitmap4 != null && temp4)
                    addGraphtoPdf(bitmap4);
            }

            // Closing finishes writing the file, so it comes before the share dialog reads it.
            document.close();
            UtilClass.dialogSharePdf(this, new File(path + "/" + filename));
        } catch (DocumentException de) {
            Log.e("E1", de.toString());
            displayDialog.displaySnackbarBottom(android.R.id.content, "PDF could not be created.");
        } catch (FileNotFoundException e) {
            Log.e("E2", e.toString());
            displayDialog.displaySnackbarBottom(android.R.id.content, "PDF could not be created.");
        }
    }

    /**
     * Adds one chart snapshot to the open document as a centred image; it relies on the document
     * field set by generatePdf.
     */
    private void addGraphtoPdf(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The bitmap is encoded as JPEG at quality 100 and read back by iText from these bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        try {
            Image myImg = Image.getInstance(stream.toByteArray());

            int indentation = 0;
            // Scale the graph to 95% of the printable page width
            float scaler = ((document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin() - indentation) / myImg.getWidth()) * 95;
            myImg.setAlignment(Image.ALIGN_CENTER);
            myImg.scalePercent(scaler);
            myImg.setSpacingBefore(20);
            document.add(myImg);
        } catch (IOException e) {
            // Failures are only printed; this graph is skipped and the rest of the PDF is still
            // written.
            e.printStackTrace();
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }
}
