/*
 * Shows PTO hours for one device and date range, and can export them as a PDF. onCreate reads the
 * Intent extras into fields and header labels, then loadSummary requests the rows with "day" as
 * the fourth argument. The callback stores them in ptoHoursModel and calls displayValues, which
 * fills the RecyclerView and the summed total. generatePdf reads the same list and the header
 * labels, so the exported table depends on whether the load has finished.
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

import com.example.spotit.Adapters.PTOHoursAdapter;
import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.DisplayDialog;
import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.pto.PtoHoursModel;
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
import retrofit2.Retrofit;

public class PtoHourActivity extends AppCompatActivity {

    private DisplayDialog displayDialog;
    private int device_id = 0;
    private String fromdate = "";
    private String todate = "";
    /**
     * Starts as an empty list so generatePdf can iterate it before any response arrives; the
     * callback later replaces it with the response list.
     */
    ArrayList<PtoHoursModel> ptoHoursModel = new ArrayList<>();
    private RecyclerView lv_report;
    private TextView txt_device,txt_from_date,txt_to_date,tvTotalHours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_pto_hour);

        txt_device = findViewById(R.id.txt_device);
        txt_from_date = findViewById(R.id.txt_from_date);
        txt_to_date = findViewById(R.id.txt_to_date);
        tvTotalHours = findViewById(R.id.tvTotalHours);
        lv_report = findViewById(R.id.lv_report);
        displayDialog = new DisplayDialog(this);

        Intent intent = getIntent();
        // A missing extra gives 0 for the device and null for the strings. Only fromDate and
        // toDate go to the server; the "Local" strings feed the labels, which the PDF also reads.
        device_id = intent.getIntExtra("deviceId", 0);
        fromdate = intent.getStringExtra("fromDate");
        todate = intent.getStringExtra("toDate");

        txt_device.setText(intent.getStringExtra("deviceName"));
        txt_from_date.setText(intent.getStringExtra("fromDateLocal"));
        txt_to_date.setText(intent.getStringExtra("toDateLocal"));

        loadSummary();

    }

    public void onClick(View view) {

        switch (view.getId()) {

            // The PDF button builds and shares the report, and any other clicked view closes the
            // activity.
            case R.id.btn_pdf:
                generatePdf();
                break;

            default:

                finish();
                break;
        }


    }

    private void loadSummary() {

        displayDialog.showProgress();

        Retrofit retrofit = ApiClient.getRetrofit();
        WebServices apiService = retrofit.create(WebServices.class);

        Call<List<PtoHoursModel>> ptoHoursCall = apiService.getPTOHours(device_id, fromdate, todate,"day");

        ptoHoursCall.enqueue(new Callback<List<PtoHoursModel>>() {
            @Override
            public void onResponse(Call<List<PtoHoursModel>> call, Response<List<PtoHoursModel>> response) {
                displayDialog.hideProgress();
                // A non-success response gives a null body, kept as an empty list; the cast also
                // needs the list to be an ArrayList at runtime.
                ptoHoursModel = response.body() != null ? (ArrayList<PtoHoursModel>) response.body() : new ArrayList<>();
                displayValues();
            }

            @Override
            public void onFailure(Call<List<PtoHoursModel>> call, Throwable t) {
                displayDialog.hideProgress();
                displayDialog.displaySnackbarBottom(android.R.id.content, "Network Connection Failed.");
            }
        });
    }

    private void displayValues(){
        displayDialog.hideProgress();

        if(ptoHoursModel != null){

            if(ptoHoursModel.size() > 0){

                // The layout manager is set only once data exists; a RecyclerView without one lays
                // out no rows.
                lv_report.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                lv_report.setHasFixedSize(true);

                PTOHoursAdapter adapter = new PTOHoursAdapter(ptoHoursModel);
                lv_report.setAdapter(adapter);

                // Durations are summed into a long so that many records cannot overflow an int.
                // For example, durations 1800000 and 5400000 give 7200000, which
                // getDateTimeFromMillis turns into the label text.
                long totalhours = 0;

                for(PtoHoursModel phm : ptoHoursModel){
                    totalhours = totalhours+phm.getDuration();
                }

                String sthours = UtilClass.getDateTimeFromMillis(totalhours);

                tvTotalHours.setText(sthours);

            }else {
                displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
            }


        }else {
            displayDialog.displaySnackbarBottom(android.R.id.content, "No Data Found");
        }

    }

    /**
     * Builds the report from the list currently held, so before the load finishes, or after a
     * response without data, it has only the header row.
     */
    private void generatePdf() {

        // The report file goes directly under this root path, and the share step later reopens it
        // there by the same name.
        String pathSdcard = Environment.getExternalStorageDirectory().getAbsolutePath();

        Image logoimg = UtilClass.getImageFromDrawable(this);

        // Separate fonts are used for the company name, the title, the timestamp and parameter
        // lines, the white header text on the coloured row, and the table body.
        Font FontCompany = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLACK);
        Font FontHeading = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);
        Font FontDate = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.NORMAL, BaseColor.BLACK);
        Font FontHeader = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.BOLD, BaseColor.WHITE);
        Font FontBody = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.NORMAL, BaseColor.BLACK);

        Document document = new Document();
        document.setPageSize(PageSize.LETTER);

        SharedPrefClass sharedPrefClass = new SharedPrefClass(this);
        Paragraph header = new Paragraph(sharedPrefClass.getKeyCompanyname(), FontCompany);
        Paragraph title = new Paragraph("PTO Hours Report", FontHeading);

        header.setAlignment(Paragraph.ALIGN_CENTER);
        title.setAlignment(Paragraph.ALIGN_CENTER);

        // The creation time is stamped in the device's default time zone, on a 12-hour clock with
        // AM/PM.
        DateTime dt = new DateTime();
        Paragraph date = new Paragraph(dt.toString("dd-MMM-yyyy hh:mm:ss a"), FontDate);
        date.setAlignment(Paragraph.ALIGN_RIGHT);

        // Repeats the device and local date range from the on-screen labels, so the PDF matches
        // what the screen shows.
        Paragraph parameters = new Paragraph();
        parameters.setFont(FontDate);
        parameters.add("Device : " + txt_device.getText().toString());
        parameters.add("\nReport From : " + txt_from_date.getText().toString() + " To : " + txt_to_date.getText().toString());
        parameters.setAlignment(Paragraph.ALIGN_LEFT);

        // Three equal relative widths give each column one third of a table that spans 98% of the
        // page width.
        float[] headersize = {1, 1, 1};
        PdfPTable table = new PdfPTable(headersize);
        table.setSpacingBefore(20);
        table.setWidthPercentage(98);

        UtilClass.insertCell(table, "START TIME", Element.ALIGN_LEFT, 1, FontHeader);
        UtilClass.insertCell(table, "END TIME", Element.ALIGN_LEFT, 1, FontHeader);
        UtilClass.insertCell(table, "PTO HOURS", Element.ALIGN_LEFT, 1, FontHeader);
        // Marking the first row as a header makes iText repeat it at the top of each new page of a
        // long table.
        table.setHeaderRows(1);

        // Row 0 exists only after all three header cells are inserted, since the table has three
        // columns, so the colouring must follow those inserts.
        PdfPCell[] cells = table.getRow(0).getCells();
        for (PdfPCell c : cells) {
            c.setBackgroundColor(new BaseColor(92, 40, 151));
        }

            // Each record fills one complete row of three cells in header order: start time, end
            // time, then the duration formatted by getDateTimeFromMillis.
            for (PtoHoursModel ptoHours : ptoHoursModel) {

                DateTime dtstart = new DateTime(ptoHours.getStartTime());
                UtilClass.insertCell(table, dtstart.toString("dd-MM-yyyy hh:mm a"), Element.ALIGN_LEFT, 1, FontBody);

                DateTime dtstop = new DateTime(ptoHours.getEndTime());
                UtilClass.insertCell(table, dtstop.toString("dd-MM-yyyy hh:mm a"), Element.ALIGN_LEFT, 1, FontBody);

                String smnts = UtilClass.getDateTimeFromMillis(ptoHours.getDuration());
                UtilClass.insertCell(table, smnts, Element.ALIGN_LEFT, 1, FontBody);

            }

        // For example, the device label " Truck 7 " gives "PTOHoursReport_Truck7.pdf": trim drops
        // the outer spaces and replace removes the inner ones. A later export for the same device
        // reuses the name and overwrites the earlier file.
        String filename = "PTOHoursReport_";
        filename = filename + txt_device.getText().toString().trim() + ".pdf";
        filename = filename.replace(" ", "");

        try {
            // Writes to the external storage root; a failure to open the file is caught below and
            // shown in a snackbar, so no share dialog appears.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pathSdcard + "/" + filename));

            // The page event is registered before document.open, so the footer from
            // R.string.pdf_footer is in place for every page, including the first.
            UtilClass.HeaderFooterPageEvent event = new UtilClass.HeaderFooterPageEvent(this.getString(R.string.pdf_footer));
            writer.setPageEvent(event);

            // Content can be added only between open and close. Close writes out the finished PDF,
            // which has to happen before the file is handed to the share dialog.
            document.open();
            document.add(logoimg);
            document.add(header);
            document.add(title);
            document.add(date);
            document.add(parameters);
            document.add(table);

            document.close();

            File file = new File(pathSdcard + "/" + filename);
            UtilClass.dialogSharePdf(this, file);

        } catch (DocumentException de) {
            Log.e("E1", de.toString());
            displayDialog.displaySnackbarBottom(android.R.id.content, "PDF could not be created.");
        } catch (FileNotFoundException fe) {
            Log.e("E2", fe.toString());
            displayDialog.displaySnackbarBottom(android.R.id.content, "PDF could not be created.");
        }

    }
}
