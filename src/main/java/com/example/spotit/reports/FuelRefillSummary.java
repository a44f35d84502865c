/*
 * Shows a fuel refill summary for one device and date range, and can export it as a PDF. onCreate
 * reads the device id, the request dates and the display labels from the launching Intent, fills
 * the header TextViews and starts loadFuelRefillData. The Retrofit callback stores the rows in
 * list, and displaValues binds them to the ListView or shows a snackbar. generatePdf later reads
 * the same list and the header TextViews, so a PDF made before the response arrives holds only the
 * table's header row.
 */
package com.example.spotit.reports;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.spotit.Adapters.FuelRefillSumaryAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.FuelRefillSumaryModel;
import com.example.spotit.R;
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

public class FuelRefillSummary extends AppCompatActivity {

    private DisplayDialog displayDialog;
    private TextView txt_device,txt_from_date,txt_to_date;
    private ListView lv_report;
    /**
     * fromdate and todate go to the web service unchanged, while the fromDateLocal and toDateLocal
     * extras are only shown in the TextViews and printed in the PDF.
     */
    private String fromdate="",todate="";
    /**
     * This is 0 when the Intent has no deviceId extra, and generatePdf then leaves out the device
     * line.
     */
    private int device_id;

    /**
     * It starts empty and each successful response replaces it whole; both the adapter and
     * generatePdf read it.
     */
    ArrayList<FuelRefillSumaryModel> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the translucent status flag lets the colour set on the next line show in the
        // status bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        setContentView(R.layout.activity_fuel_refill_summary);

        txt_device =  findViewById(R.id.txt_device);
        txt_from_date =  findViewById(R.id.txt_from_date);
        txt_to_date =  findViewById(R.id.txt_to_date);
        lv_report =  findViewById(R.id.lv_report);

        displayDialog = new DisplayDialog(this);

        Intent intent = getIntent();
        device_id = intent.getIntExtra("deviceId", 0);
        fromdate = intent.getStringExtra("fromDate");
        todate = intent.getStringExtra("toDate");

        txt_from_date.setText(intent.getStringExtra("fromDateLocal"));
        txt_to_date.setText(intent.getStringExtra("toDateLocal"));
        txt_device.setText(intent.getStringExtra("deviceName"));

        loadFuelRefillData();
    }

    /**
     * Handles the back and PDF buttons by view id; any other id falls through the switch and does
     * nothing.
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

    private void loadFuelRefillData() {
        // The progress dialog shown here is hidden in displaValues after a response and in
        // onFailure otherwise, so every completed call clears it.
        displayDialog.showProgress();

        // Sends the device id and the two request dates with the fixed last argument "day";
        // enqueue runs the call off the main thread and delivers the callback back on it, so the
        // callbacks may touch views.
        Call<List<FuelRefillSumaryModel>> getFuelRefillSummary = ApiClient.getRetrofit().create(WebServices.class).getFuelRefillSumary(device_id, fromdate, todate, "day");
        getFuelRefillSummary.enqueue(new Callback<List<FuelRefillSumaryModel>>() {
            @Override
            public void onResponse(Call<List<FuelRefillSumaryModel>> call, Response<List<FuelRefillSumaryModel>> response) {
                // The body can be null when a response carries no list; it is kept as an empty
                // list, so displaValues and the PDF treat it as an empty result.
                list = response.body() != null ? (ArrayList<FuelRefillSumaryModel>) response.body() : new ArrayList<>();
                displaValues();
            }

            @Override
            public void onFailure(Call<List<FuelRefillSumaryModel>> call, Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
            }
        });
    }

    private void displaValues() {
        // hideProgress runs first so the dialog closes whichever branch follows; an empty list
        // leaves the ListView without an adapter and only shows No Data Found.
        displayDialog.hideProgress();
        if (list != null) {
            if (list.size() > 0) {
                FuelRefillSumaryAdapter adapter = new FuelRefillSumaryAdapter(list);
                lv_report.setAdapter(adapter);
            } else {
                displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
            }
        } else {
            displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
        }
    }

    private void generatePdf() {
        // The PDF goes to the root of external storage, under a name built from the device label
        // further down.
        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath();

        Image image = UtilClass.getImageFromDrawable(FuelRefillSummary.this);
        Font companyFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);
        Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);
        Font normalFont = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.NORMAL, BaseColor.BLACK);
        Font tableHeaderFont = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.BOLD, BaseColor.WHITE);
        Font tableFont = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.NORMAL, BaseColor.BLACK);

        Document document = new Document();
        document.setPageSize(PageSize.LETTER);

        SharedPrefClass preference = new SharedPrefClass(FuelRefillSummary.this);

        Paragraph paragraph_company = new Paragraph(preference.getKeyCompanyname(), companyFont);
        Paragraph paragraph_report = new Paragraph("Fuel Refill Summary", titleFont);

        paragraph_company.setAlignment(Element.ALIGN_CENTER);
        paragraph_report.setAlignment(Element.ALIGN_CENTER);

        // Prints the time the PDF is generated, in 12-hour form with an AM/PM marker, aligned
        // right.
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

        // These are relative widths: the six weights sum to 6.3, so the date column takes 1.3/6.3,
        // about 21%, of the 98% table width, and each other column about 16%.
        PdfPTable table = new PdfPTable(new float[]{1.3f, 1f, 1f, 1f, 1f, 1f});
        table.setSpacingBefore(20f);
        table.setWidthPercentage(98f);

        UtilClass.insertCell(table, "DATE TIME", Element.ALIGN_CENTER, 1, tableHeaderFont);
        UtilClass.insertCell(table, "REFILLED FUEL LTRS", Element.ALIGN_CENTER, 1, tableHeaderFont);
        UtilClass.insertCell(table, "BALANCE FUEL LTRS", Element.ALIGN_CENTER, 1, tableHeaderFont);
        UtilClass.insertCell(table, "USED FUEL LTRS", Element.ALIGN_CENTER, 1, tableHeaderFont);
        UtilClass.insertCell(table, "AVERAGE FUEL KM/L", Element.ALIGN_CENTER, 1, tableHeaderFont);
        UtilClass.insertCell(table, "TOTAL KM", Element.ALIGN_CENTER, 1, tableHeaderFont);
        // Marking the first row as a header makes iText repeat it at the top of each page the
        // table spans.
        table.setHeaderRows(1);

        // This colours row 0 after its cells exist, so each header cell gets the purple background
        // behind its white tableHeaderFont text.
        PdfPCell[] cells = table.getRow(0).getCells();
        for (PdfPCell cell : cells) {
            cell.setBackgroundColor(new BaseColor(92, 40, 151));
        }

        // insertCell fills the table row by row, so each report must add exactly six cells, in the
        // header's column order.
        for (FuelRefillSumaryModel report : list) {
            UtilClass.insertCell(table, new DateTime(report.getDate()).toString("dd-MM-yyyy hh:mm a"), Element.ALIGN_LEFT, 1, tableFont);
            UtilClass.insertCell(table, report.getRefillTotal(), Element.ALIGN_LEFT, 1, tableFont);
            UtilClass.insertCell(table, report.getBalanceFuel(), Element.ALIGN_LEFT, 1, tableFont);
            UtilClass.insertCell(table, report.getUsedFuel(), Element.ALIGN_LEFT, 1, tableFont);
            UtilClass.insertCell(table,  String.valueOf(report.getFuelConsumption()), Element.ALIGN_LEFT, 1, tableFont);
            UtilClass.insertCell(table, report.getTotalKM(), Element.ALIGN_LEFT, 1, tableFont);
        }

        // Example: a device label "Truck 12 " trims to "Truck 12" and then loses its space, giving
        // FuelRefillSummary_Truck12.pdf; a later export for the same device writes to the same
        // path and replaces that file.
        String reportName = "FuelRefillSummary_"+txt_device.getText().toString().trim()+".pdf";
        reportName = reportName.replace(" ", "");

        try {
            // The writer and its footer page event are attached before document.open, so the first
            // page already gets the footer.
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

            UtilClass.dialogSharePdf(FuelRefillSummary.this,pdfFile);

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
