/*
 * Lists a device's fuel refill events over a date range and exports them to PDF on request. The
 * launching Intent supplies the device id, the dates sent to the server and the labels shown on
 * screen; onCreate then fires an asynchronous Retrofit call whose callback fills list and the
 * ListView. generatePdf reuses list and the label texts to lay out a Letter-size iText document
 * with a five-column table, saves it in external storage and opens a share dialog for it. An
 * export made before the response arrives holds only the table header.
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

import com.example.spotit.Adapters.FuelRefillReportAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.FuelRefillRptModel;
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

public class FuelRefillReport extends AppCompatActivity {

    private TextView txt_device,txt_from_date, txt_to_date;
    private ListView lv_report;
    /**
     * Swapped wholesale by each response; starts empty so an early PDF export loops over nothing.
     */
    ArrayList<FuelRefillRptModel> list = new ArrayList<>();
    private DisplayDialog displayDialog;

    /**
     * Passed to the server as received; the Local extras only fill the labels, and a missing extra
     * makes these null instead of empty.
     */
    private String fromdate="", todate="";

    private int device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_fuel_refill_report);
        txt_device = findViewById(R.id.txt_device);
        txt_from_date = findViewById(R.id.txt_from_date);
        txt_to_date = findViewById(R.id.txt_to_date);
        lv_report = findViewById(R.id.lv_report);
        displayDialog = new DisplayDialog(this);

        Intent i = getIntent();
        // Falls back to 0 without the extra, which also drops the Device line from the PDF.
        device_id = i.getIntExtra("deviceId",0);
        fromdate = i.getStringExtra("fromDate");
        todate = i.getStringExtra("toDate");

        txt_from_date.setText(i.getStringExtra("fromDateLocal"));
        txt_to_date.setText(i.getStringExtra("toDateLocal"));
        txt_device.setText(i.getStringExtra("deviceName"));

        loadFuelRefillData();

    }

    /**
     * Back ends the activity, PDF runs the export, and other view ids are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_pdf:
                generatePdf();
                break;
        }
    }

    private void loadFuelRefillData() {
        displayDialog.showProgress();
        WebServices apiService =
                ApiClient.getRetrofit().create(WebServices.class);
        Call<List<FuelRefillRptModel>> call = apiService.getFuelRefillReport(device_id,fromdate,todate,"day");
        // The call runs in the background and Retrofit on Android posts both callbacks to the main
        // thread, so views can be touched here.
        call.enqueue(new Callback<List<FuelRefillRptModel>>() {
            @Override
            public void onResponse(Call<List<FuelRefillRptModel>> call, Response<List<FuelRefillRptModel>> response) {
                // Cast relies on the converter producing an ArrayList; an error response gives a
                // null body, kept as an empty list and so handled as no data.
                list = response.body() != null ? (ArrayList<FuelRefillRptModel>) response.body() : new ArrayList<>();
                displaValues();

            }

            @Override
            public void onFailure(Call<List<FuelRefillRptModel>> call, Throwable t) {
                // Progress is hidden here because displaValues is skipped on failure; list is left
                // unchanged.
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content,"Network Connection Failed.");
            }
        });
    }

    private void displaValues() {
        // Hides the progress started in loadFuelRefillData whichever branch follows.
        displayDialog.hideProgress();
        if (list!=null) {
            if (list.size()>0) {
                lv_report.setAdapter(new FuelRefillReportAdapter(list));
            }else{
                displayDialog.displaySnackbarBottom(android.R.id.content,"No Data Found");
            }
        }else{
            displayDialog.displaySnackbarBottom(android.R.id.content,"No Data Found");
        }
    }


    private void generatePdf() {
        // The file is written at the root of external storage.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        Image imgSoc = UtilClass.getImageFromDrawable(this);

        Font titleHeader = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);
        Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);
        Font normalFont = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.NORMAL, BaseColor.BLACK);

        Font stdFont = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.BOLD, BaseColor.WHITE);
        Font lightFont = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.NORMAL, BaseColor.BLACK);

        Document document = new Document();
        document.setPageSize(PageSize.LETTER);

        //Company Name
        SharedPrefClass sharedPrefClass = new SharedPrefClass(this);
        Paragraph company = new Paragraph(sharedPrefClass.getKeyCompanyname(), titleHeader);
        Paragraph title = new Paragraph("Fuel Refill Report", titleFont);

        company.setAlignment(Paragraph.ALIGN_CENTER);
        title.setAlignment(Paragraph.ALIGN_CENTER);

        DateTime date = new DateTime();
        // Export time, 12-hour clock with AM/PM, right-aligned.
        Paragraph day = new Paragraph(date.toString("dd-MMM-yyyy hh:mm:ss a"), normalFont);
        day.setAlignment(Paragraph.ALIGN_RIGHT);

        Paragraph vnumber = new Paragraph();
        vnumber.setFont(normalFont);
        // Left out when the id is 0, so the paragraph then opens with the newline of the range
        // line.
        if (device_id!=0)
        vnumber.add("Device : " + txt_device.getText().toString());
        vnumber.add("\nReport From : " +txt_from_date.getText().toString()+ " To : " +txt_to_date.getText().toString());  //From To date
        vnumber.setAlignment(Paragraph.ALIGN_LEFT);

        // Widths sum to 9.3: address takes 5/9.3, about 54%, of the 98%-wide table, and each fuel
        // column about 11%.
        PdfPTable table = new PdfPTable(new float[]{1.3f,5,1,1,1});
        table.setSpacingBefore(20);
        table.setWidthPercentage(98);

        UtilClass.insertCell(table, "DATE TIME", Element.ALIGN_CENTER, 1, stdFont);
        UtilClass.insertCell(table, "ADDRESS", Element.ALIGN_CENTER, 1, stdFont);
        UtilClass.insertCell(table, "OLD FUEL LTRS", Element.ALIGN_CENTER, 1, stdFont);
        UtilClass.insertCell(table, "REFILLED FUEL LTRS", Element.ALIGN_CENTER, 1, stdFont);
        UtilClass.insertCell(table, "TOTAL FUEL LTRS", Element.ALIGN_CENTER, 1, stdFont);

        // iText repeats this single header row at the top of each page the table runs onto.
        table.setHeaderRows(1);
        // Works only because exactly five header cells were inserted, completing row 0 of the
        // five-column table.
        PdfPCell[] cells = table.getRow(0).getCells();
        for (PdfPCell cell : cells) {
            cell.setBackgroundColor(new BaseColor(92, 40, 151));
        }

        // Uses the loaded list, empty when the server gave no data.
        for (FuelRefillRptModel model : list) {

            // Joda builds the DateTime in the device's default zone; a value it can't convert
            // throws IllegalArgumentException, which is not among the exceptions caught below.
            DateTime actualdate = new DateTime(model.getDate());
            String formate = actualdate.toString("dd-MM-yyyy hh:mm a");
            UtilClass.insertCell(table, formate, Element.ALIGN_LEFT, 1, lightFont);
            UtilClass.insertCell(table, model.getAddress(), Element.ALIGN_LEFT, 1, lightFont);
            // Start fuel fills OLD, the refilled amount fills REFILLED, and current fuel fills
            // TOTAL, matching the header order.
            UtilClass.insertCell(table, model.getRefillStartFuel(), Element.ALIGN_LEFT, 1, lightFont);
            UtilClass.insertCell(table, model.getRefillTotal(), Element.ALIGN_LEFT, 1, lightFont);
            UtilClass.insertCell(table, model.getCurrentFuel(), Element.ALIGN_LEFT, 1, lightFont);
        }
        // Device label with all spaces stripped, so "Truck 12" yields
        // FuelRefillReport_Truck12.pdf; a repeat export for that device overwrites it.
        String pdfname = "FuelRefillReport_" + txt_device.getText().toString().trim() + ".pdf";
        pdfname = pdfname.replace(" ","");

        try {
            // FileNotFoundException here means the file couldn't be created; the page event is set
            // before open so every page gets the footer.
            final PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(path + "/" + pdfname));
            //add page footer
            writer.setPageEvent(new UtilClass.HeaderFooterPageEvent(getString(R.string.pdf_footer)));
            document.open();

            // Adds run top to bottom on the page: logo, company, title, timestamp, device and
            // range, table.
            document.add(imgSoc);
            document.add(company);
            document.add(title);
            document.add(day);
            document.add(vnumber);
            document.add(table);
            // The file is complete only after close, so sharing comes after it.
            document.close();

            //open PopUp Dialog box to chooses share options

            UtilClass.dialogSharePdf(this, new File(path + "/" + pdfname));

        } catch (DocumentException e) {
            // Either failure shows the same message and skips the share dialog.
            Log.e("E1", e.toString());
            displayDialog.displaySnackbarBottom(android.R.id.content, "PDF could not be created.");
        } catch (FileNotFoundException e) {
            Log.e("E2", e.toString());
            displayDialog.displaySnackbarBottom(android.R.id.content, "PDF could not be created.");
        }
    }



}
