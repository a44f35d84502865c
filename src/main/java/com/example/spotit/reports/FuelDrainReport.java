/*
 * Shows a device's fuel drain events for a date range and can export them as a PDF. onCreate reads
 * the device id, the server dates and the display labels from the launching Intent, then starts an
 * asynchronous Retrofit request whose callback stores the rows in list and fills the ListView.
 * generatePdf later reads that same list and the on-screen labels to build a Letter-size iText
 * document with a five-column table, writes it to external storage and hands the file to a share
 * dialog. Pressing PDF before the response arrives exports only the header row, since list still
 * holds its initial empty value.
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

import com.example.spotit.Adapters.FuelDrainReportAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.FuelDrainRptModel;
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

public class FuelDrainReport extends AppCompatActivity {

    private TextView txt_device,txt_from_date, txt_to_date;
    private ListView lv_report;
    /**
     * Replaced by each response rather than appended to; it starts empty so generatePdf has
     * something to iterate before any response.
     */
    ArrayList<FuelDrainRptModel> list = new ArrayList<>();
    private DisplayDialog displayDialog;

    /**
     * Sent to the server unchanged, while the fromDateLocal and toDateLocal extras go only to the
     * labels; getStringExtra returns null for a missing extra, replacing these empty defaults.
     */
    private String fromdate="", todate="";

    private int device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_fuel_drain_report);
        txt_device = findViewById(R.id.txt_device);
        txt_from_date = findViewById(R.id.txt_from_date);
        txt_to_date = findViewById(R.id.txt_to_date);
        lv_report = findViewById(R.id.lv_report);
        displayDialog = new DisplayDialog(this);

        Intent i = getIntent();
        // 0 when the extra is missing, and that value also leaves the Device line out of the PDF
        // header.
        device_id = i.getIntExtra("deviceId",0);
        fromdate = i.getStringExtra("fromDate");
        todate = i.getStringExtra("toDate");

        txt_from_date.setText(i.getStringExtra("fromDateLocal"));
        txt_to_date.setText(i.getStringExtra("toDateLocal"));
        txt_device.setText(i.getStringExtra("deviceName"));

        loadFuelDrainData();

    }

    /**
     * Dispatches by view id: back closes the activity, PDF builds and shares the export, and any
     * other id does nothing.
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

    private void loadFuelDrainData() {
        displayDialog.showProgress();
        WebServices apiService =
                ApiClient.getRetrofit().create(WebServices.class);
        Call<List<FuelDrainRptModel>> call = apiService.getFuelDrainReport(device_id,fromdate,todate,"day");
        // enqueue returns at once; Retrofit on Android delivers the callbacks on the main thread,
        // so they can update views directly.
        call.enqueue(new Callback<List<FuelDrainRptModel>>() {
            @Override
            public void onResponse(Call<List<FuelDrainRptModel>> call, Response<List<FuelDrainRptModel>> response) {
                // The cast assumes the converter returns an ArrayList; the body is null on an
                // error response, which is kept as an empty list, so displaValues shows no data
                // and the PDF has no rows.
                list = response.body() != null ? (ArrayList<FuelDrainRptModel>) response.body() : new ArrayList<>();
                displaValues();

            }

            @Override
            public void onFailure(Call<List<FuelDrainRptModel>> call, Throwable t) {
                // displaValues isn't reached on this path, so the progress is hidden here and list
                // keeps whatever it held before.
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content,"Network Connection Failed.");
            }
        });
    }

    /**
     * Hides the progress shown by loadFuelDrainData before either showing rows or reporting no
     * data.
     */
    private void displaValues() {
        displayDialog.hideProgress();
        if (list!=null) {
            if (list.size()>0) {
                lv_report.setAdapter(new FuelDrainReportAdapter(list));
            }else{
                displayDialog.displaySnackbarBottom(android.R.id.content,"No Data Found");
            }
        }else{
            displayDialog.displaySnackbarBottom(android.R.id.content,"No Data Found");
        }
    }


    private void generatePdf() {
        // The PDF goes straight into the root of external storage.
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
        Paragraph title = new Paragraph("Fuel Drain Report", titleFont);

        company.setAlignment(Paragraph.ALIGN_CENTER);
        title.setAlignment(Paragraph.ALIGN_CENTER);

        DateTime date = new DateTime();
        // Generation time on a 12-hour clock with an AM/PM marker.
        Paragraph day = new Paragraph(date.toString("dd-MMM-yyyy hh:mm:ss a"), normalFont);
        day.setAlignment(Paragraph.ALIGN_RIGHT);

        Paragraph vnumber = new Paragraph();
        vnumber.setFont(normalFont);
        // Skipped when no device id was passed, in which case the paragraph begins with the
        // newline of the range line.
        if (device_id!=0)
            vnumber.add("Device : " + txt_device.getText().toString());
        vnumber.add("\nReport From : " +txt_from_date.getText().toString()+ " To : " +txt_to_date.getText().toString());  //From To date
        vnumber.setAlignment(Paragraph.ALIGN_LEFT);

        // Relative widths total 9.3, so the address column gets 5/9.3, about 54%, of a table
        // spanning 98% of the page width, and each fuel column about 11%.
        PdfPTable table = new PdfPTable(new float[]{1.3f,5,1,1,1});
        table.setSpacingBefore(20);
        table.setWidthPercentage(98);

        UtilClass.insertCell(table, "DATE TIME", Element.ALIGN_CENTER, 1, stdFont);
        UtilClass.insertCell(table, "ADDRESS", Element.ALIGN_CENTER, 1, stdFont);
        UtilClass.insertCell(table, "OLD FUEL LTRS", Element.ALIGN_CENTER, 1, stdFont);
        UtilClass.insertCell(table, "DRAIN FUEL LTRS", Element.ALIGN_CENTER, 1, stdFont);
        UtilClass.insertCell(table, "OLD - DRAIN FUEL LTRS", Element.ALIGN_CENTER, 1, stdFont);

        // Marks the first row as a header that iText repeats at the top of every page the table
        // spans.
        table.setHeaderRows(1);
        // Depends on the five header cells above having filled exactly the first row of the
        // five-column table.
        PdfPCell[] cells = table.getRow(0).getCells();
        for (PdfPCell cell : cells) {
            cell.setBackgroundColor(new BaseColor(92, 40, 151));
        }

        // Iterates the list loaded from the server, empty when there is no data.
        for (FuelDrainRptModel model : list) {

            // Joda converts the value from getDate to a DateTime in the device's default zone; a
            // value it can't convert throws IllegalArgumentException, which propagates since only
            // the PDF and file exceptions are caught below.
            DateTime actualdate = new DateTime(model.getDate());
            String formate = actualdate.toString("dd-MM-yyyy hh:mm a");
            UtilClass.insertCell(table, formate, Element.ALIGN_LEFT, 1, lightFont);
            UtilClass.insertCell(table, model.getAddress(), Element.ALIGN_LEFT, 1, lightFont);
            // Columns follow the header: start fuel under OLD, drained amount under DRAIN, current
            // fuel under OLD - DRAIN.
            UtilClass.insertCell(table, model.getDrainStartFuel(), Element.ALIGN_LEFT, 1, lightFont);
            UtilClass.insertCell(table, model.getDrainTotal(), Element.ALIGN_LEFT, 1, lightFont);
            UtilClass.insertCell(table, model.getCurrentFuel(), Element.ALIGN_LEFT, 1, lightFont);
        }
        // Built from the device label with every space removed, so "Truck 12" gives
        // FuelDrainReport_Truck12.pdf; exporting the same device again overwrites that file.
        String pdfname = "FuelDrainReport_" + txt_device.getText().toString().trim() + ".pdf";
        pdfname = pdfname.replace(" ","");

        try {
            // The stream throws FileNotFoundException when the file can't be created; the writer
            // is attached before open so the footer event applies from the first page.
            final PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(path + "/" + pdfname));
            //add page footer
            writer.setPageEvent(new UtilClass.HeaderFooterPageEvent(getString(R.string.pdf_footer)));
            document.open();

            // Order of adds is the order on the page: logo, company, title, timestamp, device and
            // range lines, then the table.
            document.add(imgSoc);
            document.add(company);
            document.add(title);
            document.add(day);
            document.add(vnumber);
            document.add(table);
            // Closing completes the file, which has to happen before it is offered for sharing.
            document.close();

            //open PopUp Dialog box to chooses share options

            UtilClass.dialogSharePdf(this, new File(path + "/" + pdfname));

        } catch (DocumentException e) {
            // Both failures end with the same message and no file is shared.
            Log.e("E1", e.toString());
            displayDialog.displaySnackbarBottom(android.R.id.content, "PDF could not be created.");
        } catch (FileNotFoundException e) {
            Log.e("E2", e.toString());
            displayDialog.displaySnackbarBottom(android.R.id.content, "PDF could not be created.");
        }
    }



}
