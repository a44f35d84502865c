/*
 * Loads per-day PTO hour summaries for one device and date range, shows them in a list with summed
 * totals, and can export the same rows as a PDF to share. onCreate reads the device id, API dates
 * and display labels from the launching intent, then starts an asynchronous request. The Retrofit
 * callback stores the rows in ptoSummaryModel and calls displaValues to fill the list and totals.
 * generatePdf reads that same list and the header text views, so pressing the PDF button before a
 * response arrives gives a table with only its heading row.
 */
package com.example.spotit.reports;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.spotit.Adapters.PTOSummaryAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.pto.PtoSummaryModel;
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

public class PtoSummaryActivity extends AppCompatActivity {

    /**
     * The first three views show the labels passed in the intent, and generatePdf copies their
     * text into the PDF header and file name; the last three show the summed hours.
     */
    private TextView txt_device,txt_from_date,txt_to_date,tvTotalIgnHrs,tvTotalProdHrs,tvTotalNonProdHrs;
    private RecyclerView lv_report;

    private DisplayDialog displayDialog;
    
    private int device_id = 0;
    /**
     * getStringExtra returns null when an extra is absent, so these defaults are replaced by null
     * rather than kept empty if the intent omits the dates.
     */
    private String fromdate = "",todate = "";
    
    /**
     * Starts empty and is replaced as a whole when a response arrives; the adapter and the PDF
     * loop both read it.
     */
    ArrayList<PtoSummaryModel> ptoSummaryModel = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_pto_summary);

        txt_device = findViewById(R.id.txt_device);
        txt_from_date = findViewById(R.id.txt_from_date);
        txt_to_date = findViewById(R.id.txt_to_date);
        tvTotalIgnHrs = findViewById(R.id.tvTotalIgnHrs);
        tvTotalProdHrs = findViewById(R.id.tvTotalProdHrs);
        tvTotalNonProdHrs = findViewById(R.id.tvTotalNonProdHrs);
        lv_report = findViewById(R.id.lv_report);
        
        displayDialog = new DisplayDialog(PtoSummaryActivity.this);

        Intent intent = getIntent();
        // A missing deviceId extra yields 0, which is still sent to the server.
        device_id = intent.getIntExtra("deviceId", 0);
        fromdate = intent.getStringExtra("fromDate");
        todate = intent.getStringExtra("toDate");
        txt_device.setText(intent.getStringExtra("deviceName"));
        txt_from_date.setText(intent.getStringExtra("fromDateLocal"));
        txt_to_date.setText(intent.getStringExtra("toDateLocal"));

        // Runs on every onCreate, so a recreated activity requests the data again.
        loadSummary();
    }

    /**
     * Only btn_pdf exports; any other view passed here closes the activity.
     */
    public void onClick(View view){
        if (view.getId() == R.id.btn_pdf){
            generatePdf();
        }else{
            finish();
        }
    }

    private void loadSummary(){
        displayDialog.showProgress();

        // The request is queued rather than run inline, so onCreate returns at once and the
        // progress dialog stays up until one of the two callbacks hides it.
        Call<List<PtoSummaryModel>> call = ApiClient.getRetrofit().create(WebServices.class).getPTOSummary(device_id, fromdate, todate,"day");
        call.enqueue(new Callback<List<PtoSummaryModel>>() {
            @Override
            public void onResponse(Call<List<PtoSummaryModel>> call, Response<List<PtoSummaryModel>> response) {
                // The body is null when the server answers with an error status; it is kept as an
                // empty list, so displaValues and the PDF treat it as no data.
                ptoSummaryModel = response.body() != null ? (ArrayList<PtoSummaryModel>) response.body() : new ArrayList<>();
                
                // displaValues also hides the progress dialog, so the success path needs no
                // separate hide call.
                displaValues();
            }

            @Override
            public void onFailure(Call<List<PtoSummaryModel>> call, Throwable t) {
                // On failure the list keeps its previous content, which is empty on first load.
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
            }
        });
    }

    private void displaValues(){
        displayDialog.hideProgress();
        if (ptoSummaryModel != null) {
            // An empty list leaves the RecyclerView and total views untouched and only shows a
            // snackbar.
            if (ptoSummaryModel.size() > 0) {

                lv_report.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
                lv_report.setHasFixedSize(true);
                lv_report.setAdapter(new PTOSummaryAdapter(ptoSummaryModel));

                // Times are millisecond counts summed in long, e.g. rows of 3,600,000 and
                // 7,200,000 ms give 10,800,000 ms, which getDateTimeFromMillis formats for
                // display.
                long ignTotalTime = 0, ignMovingTime = 0, ignIdleTime = 0;

                for (PtoSummaryModel summary : ptoSummaryModel){
                   ignTotalTime += summary.getIgnTotalTime();
                   ignMovingTime += summary.getIgnMovingTime();
                   ignIdleTime += summary.getIgnIdleTime();
                }

                tvTotalIgnHrs.setText(UtilClass.getDateTimeFromMillis(ignTotalTime));
                tvTotalProdHrs.setText(UtilClass.getDateTimeFromMillis(ignMovingTime));
                tvTotalNonProdHrs.setText(UtilClass.getDateTimeFromMillis(ignIdleTime));

            } else {
                displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
            }
        } else {
            displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
        }
    }

    private void generatePdf(){
        // The PDF is written directly into the root of external storage.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();

        // The image is added to the document first, above the company name.
        Image img = UtilClass.getImageFromDrawable(PtoSummaryActivity.this);

        Font titleHeading = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);
        Font smallHeading = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);
        Font subNormalHeading = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.NORMAL, BaseColor.BLACK);
        Font tableHeadingFont = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.BOLD, BaseColor.WHITE);
        Font subNormalFontTable = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.NORMAL, BaseColor.BLACK);

        Document document = new Document();
        document.setPageSize(PageSize.LETTER);// iText pdf page size

        SharedPrefClass sharedPrefClass = new SharedPrefClass(PtoSummaryActivity.this);

        Paragraph companyName = new Paragraph(sharedPrefClass.getKeyCompanyname(), titleHeading);
        Paragraph headingChunk = new Paragraph("PTO Hours Summary", smallHeading);
        companyName.setAlignment(Element.ALIGN_CENTER);
        headingChunk.setAlignment(Element.ALIGN_CENTER);

        DateTime dateTime = new DateTime();
        Paragraph currentDateTime = new Paragraph(dateTime.toString("dd-MMM-yyyy hh:mm:ss a"), subNormalHeading);
        currentDateTime.setAlignment(Element.ALIGN_RIGHT);

        Paragraph detailParagraph = new Paragraph();
        detailParagraph.setFont(subNormalHeading);
        detailParagraph.add("Device : "+txt_device.getText().toString());
        detailParagraph.add("\nReport From : "+txt_from_date.getText().toString()+" To : " + txt_to_date.getText().toString());
        detailParagraph.setAlignment(Element.ALIGN_LEFT);

        // Four equal relative widths give four equal columns; cells fill rows left to right, so
        // each group of four insertCell calls makes one row.
        PdfPTable table = new PdfPTable(new float[]{1, 1, 1, 1});
        table.setSpacingBefore(20);
        table.setWidthPercentage(98);
        UtilClass.insertCell(table, "DATE", Element.ALIGN_CENTER, 1, tableHeadingFont);
        UtilClass.insertCell(table, "MACHINE IGNITION HOURS", Element.ALIGN_CENTER, 1, tableHeadingFont);
        UtilClass.insertCell(table, "PTO PRODUCTION HOURS", Element.ALIGN_CENTER, 1, tableHeadingFont);
        UtilClass.insertCell(table, "PTO NON PRODUCTION HOURS", Element.ALIGN_CENTER, 1, tableHeadingFont);
        // The first row is marked as header, so iText repeats it at the top of each page the table
        // spans.
        table.setHeaderRows(1);

        // Row 0 holds the four heading cells just inserted; their background is set here because
        // the header font is white.
        PdfPCell[] cells = table.getRow(0).getCells();
        for (PdfPCell cell : cells) {
            cell.setBackgroundColor(new BaseColor(92, 40, 151));
        }

        for (PtoSummaryModel summary : ptoSummaryModel) {
            // Each model adds exactly four cells, keeping the table aligned with its four columns;
            // the date is formatted as day-month-year.
            UtilClass.insertCell(table, new DateTime(summary.getPtoDate()).toString("dd-MM-yyyy"), Element.ALIGN_LEFT, 1, subNormalFontTable);
            UtilClass.insertCell(table, UtilClass.getDateTimeFromMillis(summary.getIgnTotalTime()), Element.ALIGN_LEFT, 1, subNormalFontTable);
            UtilClass.insertCell(table, UtilClass.getDateTimeFromMillis(summary.getIgnMovingTime()), Element.ALIGN_LEFT, 1, subNormalFontTable);
            UtilClass.insertCell(table, UtilClass.getDateTimeFromMillis(summary.getIgnIdleTime()), Element.ALIGN_LEFT, 1, subNormalFontTable);
        }
        // Spaces are stripped after trimming, e.g. "Truck 12 " becomes
        // "PTOHoursSummary_Truck12.pdf"; exporting the same device again overwrites that file.
        String file_name = ("PTOHoursSummary_" + txt_device.getText().toString().trim() + ".pdf")
                .replace(" ", "");
        PdfWriter writer;
        try {
            writer = PdfWriter.getInstance(document, new FileOutputStream(path + "/" + file_name));
            // The page event is attached before open() so the footer is applied from the first
            // page.
            UtilClass.HeaderFooterPageEvent event = new UtilClass.HeaderFooterPageEvent(getString(R.string.pdf_footer));
            writer.setPageEvent(event);

            // Elements must be added between open() and close(), in this order, which is their
            // top-to-bottom order in the PDF.
            document.open();
            document.add(img);
            document.add(companyName);
            document.add(headingChunk);
            document.add(currentDateTime);
            document.add(detailParagraph);
            document.add(table);
            document.close();

            // Sharing starts only after close(), once the file has been fully written. If either
            // exception is caught, nothing is shared and the error is shown in a snackbar.
            UtilClass.dialogSharePdf(PtoSummaryActivity.this, new File(path + "/" + file_name));

        } catch (DocumentException de) {
            // A DocumentException comes from building the PDF, while FileNotFoundException below
            // comes from opening the output file; both show the same message to the user.
            Log.e("E1", de.toString());
            displayDialog.displaySnackbarBottom(android.R.id.content, "PDF could not be created.");
        } catch (FileNotFoundException e) {
            Log.e("E2", e.toString());
            displayDialog.displaySnackbarBottom(android.R.id.content, "PDF could not be created.");
        }
    }
}
