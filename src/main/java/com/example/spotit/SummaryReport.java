/*
 * Requests a trip summary for one device and date range from a web service, lists the returned
 * rows and can export them as a PDF on external storage. onCreate reads the intent extras into
 * device_id, fromdate, todate and rptType, fills the header labels, then calls loadSummary. The
 * Retrofit callback stores the response in tripSummaries and calls displaValues to fill the list.
 * generatePdf later reads that same tripSummaries field and the labels set in onCreate, so the
 * export always matches the last response received. onClick routes the back and PDF buttons.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.example.spotit.Adapters.SummaryAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.TripSummary;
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

public class SummaryReport extends AppCompatActivity {

    private ListView lv_report;
    private TextView txt_device, txt_from_date, txt_to_date, txt_title;
    private DisplayDialog displayDialog;
    private ArrayList<TripSummary> tripSummaries;
    private int device_id;
    private String fromdate, todate, rptType;

    /**
     * These defaults hold only until onCreate, which always replaces the device, the dates and
     * rptType from the intent (rptType becomes either "day" or "All").
     */
    public SummaryReport() {
        tripSummaries = new ArrayList<>();
        device_id = 0;
        fromdate = "";
        todate = "";
        rptType = "Day";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_summary_report);
        findViewById(R.id.ll_consolidated).setVisibility(View.GONE);
        lv_report = findViewById(R.id.lv_report);
        txt_device = findViewById(R.id.txt_device);
        txt_from_date = findViewById(R.id.txt_from_date);
        txt_to_date = findViewById(R.id.txt_to_date);
        txt_title = findViewById(R.id.txt_title);

        displayDialog = new DisplayDialog(this);
        Intent intent = getIntent();

        device_id = intent.getIntExtra("deviceId", 0);
        fromdate = intent.getStringExtra("fromDate");
        todate = intent.getStringExtra("toDate");
        // The title test is exact and case-sensitive: only "Trip Summary" gets the trip summary
        // title, and every other type gets the daywise title.
        if (intent.getStringExtra("type").equals("Trip Summary")) {
            txt_title.setText(R.string.trip_summary);
        } else {
            txt_title.setText(R.string.daywise_trip_summary);
        }
        // This test ignores case, so "daywise trip summary" also asks the service for per-day
        // rows. Any other type, "Trip Summary" included, asks for "All".
        if (intent.getStringExtra("type").equalsIgnoreCase("Daywise Trip Summary")) {
            rptType = "day";
        } else {
            rptType = "All";
        }

        txt_device.setText(intent.getStringExtra("deviceName"));
        txt_from_date.setText(intent.getStringExtra("fromDateLocal"));
        txt_to_date.setText(intent.getStringExtra("toDateLocal"));
        loadSummary();
    }

    /**
     * Only btn_back, which closes the screen, and btn_pdf, which exports, are handled. Clicks from
     * any other view do nothing.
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
     * The progress indicator shown here is hidden on both outcomes: by displaValues after a
     * response and directly in onFailure.
     */
    private void loadSummary() {
        displayDialog.showProgress();
        WebServices services = ApiClient.getRetrofit().create(WebServices.class);
        services.getTripSummary(device_id, fromdate, todate, rptType).enqueue(new Callback<List<TripSummary>>() {
            @Override
            public void onResponse(@NonNull Call<List<TripSummary>> call, @NonNull Response<List<TripSummary>> response) {
                // Retrofit gives a null body for a non-success HTTP response. The null is kept
                // here and is handled both by displaValues and by the guard in generatePdf.
                tripSummaries = (ArrayList<TripSummary>) response.body();
                displaValues();
            }

            @Override
            public void onFailure(@NonNull Call<List<TripSummary>> call, @NonNull Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
            }
        });
    }

    /**
     * A null list and an empty list both show "No Data Found". The adapter is attached only when
     * there is at least one row.
     */
    private void displaValues() {
        displayDialog.hideProgress();
        if (tripSummaries != null) {
            if (tripSummaries.size() > 0)
                lv_report.setAdapter(new SummaryAdapter(tripSummaries));
            else
                displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
        } else
            displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
    }

    private void generatePdf() {
        // After a failed summary request there is nothing to export.
        if (tripSummaries == null) {
            displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
            return;
        }
        // The PDF is written straight into the root of external storage, and the sharing dialog
        // later opens the same path.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();

        Image logo = UtilClass.getImageFromDrawable(this);
        Font title_font = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);
        Font subtitle_font = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);
        Font info_font = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.NORMAL, BaseColor.BLACK);
        Font head_header = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.BOLD, BaseColor.WHITE);
        Font normal = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.NORMAL, BaseColor.BLACK);

        Document document = new Document();
        document.setPageSize(PageSize.LETTER);

        Paragraph company_title = new Paragraph(new SharedPrefClass(this).getKeyCompanyname(), title_font);
        Paragraph sub_title = new Paragraph(txt_title.getText().toString().trim() + " Report", subtitle_font);
        company_title.setAlignment(Element.ALIGN_CENTER);
        sub_title.setAlignment(Element.ALIGN_CENTER);

        // The "hh" and "a" patterns give a 12-hour clock with an AM/PM marker, stamped at the
        // moment of export.
        Paragraph created = new Paragraph(new DateTime().toString("dd-MMM-yyyy hh:mm:ss a"), info_font);
        created.setAlignment(Element.ALIGN_RIGHT);

        Paragraph basic_info = new Paragraph();
        basic_info.setFont(info_font);
        basic_info.add("Device : " + txt_device.getText().toString());
        basic_info.add("\nReport From : " + txt_from_date.getText().toString() + " To : " + txt_to_date.getText().toString());
        basic_info.setAlignment(Element.ALIGN_LEFT);

        // The six relative widths add up to 7.5. At 98% page width, a width of 1 gets about 13.3%
        // of the table and a width of 1.5 gets 20%.
        PdfPTable table = new PdfPTable(new float[]{1, 1.5f, 1.5f, 1, 1.5f, 1});
        table.setSpacingBefore(20.0f);
        table.setWidthPercentage(98);

        UtilClass.insertCell(table, "DATE", Element.ALIGN_CENTER, 1, head_header);
        UtilClass.insertCell(table, "START ODOMETER", Element.ALIGN_CENTER, 1, head_header);
        UtilClass.insertCell(table, "END ODOMETER", Element.ALIGN_CENTER, 1, head_header);
        UtilClass.insertCell(table, "AVERAGE SPEED", Element.ALIGN_CENTER, 1, head_header);
        UtilClass.insertCell(table, "ENGINE HOUR", Element.ALIGN_CENTER, 1, head_header);
        UtilClass.insertCell(table, "DISTANCE", Element.ALIGN_CENTER, 1, head_header);

        // Marking the first row as a header makes iText repeat it at the top of each page when the
        // table is split.
        table.setHeaderRows(1);
        // Row 0 holds the six header cells added above. Their white bold text is readable only on
        // this dark background.
        PdfPCell[] cells = table.getRow(0).getCells();
        for (PdfPCell cell : cells) {
            cell.setBackgroundColor(new BaseColor(92, 40, 151));
        }

        // An empty list yields a table with only the header row.
        for (TripSummary item : tripSummaries) {
            UtilClass.insertCell(table, new DateTime(item.getDay()).toString("dd-MM-yyyy"), Element.ALIGN_LEFT, 1, normal);
            // The division is done in float, so the fraction survives until rounding: 123456
            // becomes 123.456 and rounds to 123, while 123500 rounds up to 124.
            UtilClass.insertCell(table, String.valueOf(Math.round((float) item.getStartOdometer() / 1000)), Element.ALIGN_LEFT, 1, normal);
            UtilClass.insertCell(table, String.valueOf(Math.round((float) item.getEndOdometer() / 1000)), Element.ALIGN_LEFT, 1, normal);
            UtilClass.insertCell(table, String.valueOf(Math.round(item.getAverageSpeed())), Element.ALIGN_LEFT, 1, normal);
            UtilClass.insertCell(table, UtilClass.getDateTimeFromMillis(item.getEngineHours()), Element.ALIGN_LEFT, 1, normal);
            // Distance is scaled the same way: 2499 gives 2.499 and rounds to 2, and 2500 rounds
            // to 3.
            UtilClass.insertCell(table, String.valueOf(Math.round(item.getDistance() / 1000.0f)), Element.ALIGN_LEFT, 1, normal);
        }

        // Spaces are removed after joining, so the title "Trip Summary" with the device "Car 1"
        // gives "TripSummary_Car1.pdf". Exporting the same report type for the same device
        // overwrites the earlier file, because FileOutputStream truncates it.
        String filename = txt_title.getText().toString().trim() + "_" + txt_device.getText().toString().trim() + ".pdf";
        filename = filename.replace(" ", "");
        PdfWriter pdfWriter;
        try {
            // The writer must be bound to the document, and the footer event registered, before
            // document.open. Otherwise the footer would be missing from the first page.
            pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(root + "/" + filename));
            UtilClass.HeaderFooterPageEvent event = new UtilClass.HeaderFooterPageEvent(getString(R.string.pdf_footer));
            pdfWriter.setPageEvent(event);

            // Content is added in this order, with the logo first and the table last. close writes
            // out the final page and closes the file stream.
            document.open();
            document.add(logo);
            document.add(company_title);
            document.add(sub_title);
            document.add(created);
            document.add(basic_info);
            document.add(table);
            document.close();
            // Sharing runs only when writing succeeded; on either exception the error is logged
            // and the user told.
            UtilClass.dialogSharePdf(this, new File(root + "/" + filename));
        } catch (DocumentException e) {
            // The tags E1 and E2 tell which stage failed: a document error or a file that could
            // not be opened. The user sees the same message either way.
            Log.e("E1", e.toString());
            displayDialog.displaySnackbarBottom(android.R.id.content, "PDF could not be created.");
        } catch (FileNotFoundException e) {
            Log.e("E2", e.toString());
            displayDialog.displaySnackbarBottom(android.R.id.content, "PDF could not be created.");
        }
    }
}
