/*
 * Robolectric tests of TemperatureRpt against the test server logged in as tracker, for vehicle 2
 * over single UTC days. reportIntent builds the extras a report screen reads and is reused by
 * SensorReportTest and SpeedviolationRptTest. open starts the screen and waits for its list
 * adapter. The tests check the rows, which sensor rows and charts are shown, and the PDF the
 * export button writes to external storage, down to the x position of each value on its page.
 */
package com.example.spotit;

import static com.example.spotit.DashboardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TemperatureRptTest {
    @Before
    public void setUp() {
        TestServer.useAsTracker(TestServer.start());
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** The extras TimeFilter puts for a report of one vehicle, the range given in UTC. */
    static Intent reportIntent(Class<?> screen, String type, int deviceId, String deviceName, String from, String to) {
        // Joda's DateTime parses the ISO string and prints it in the default zone, so the local
        // extras differ from the UTC ones by the zone offset; in UTC, "2026-12-02T23:59:59Z" gives
        // "02-12-2026 11:59 PM".
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("deviceName", deviceName).putExtra("deviceType", "truck").putExtra("deviceId", deviceId)
                .putExtra("fromDate", from).putExtra("toDate", to).putExtra("type", type)
                .putExtra("fromDateLocal", new DateTime(from).toString("dd-MM-yyyy hh:mm a"))
                .putExtra("toDateLocal", new DateTime(to).toString("dd-MM-yyyy hh:mm a"));
    }

    private static TemperatureRpt open(String day) {
        TemperatureRpt screen = Robolectric.buildActivity(TemperatureRpt.class, reportIntent(TemperatureRpt.class,
                "Temperature Report", 2, "TN02CD5678", day + "T00:00:00Z", day + "T23:59:59Z")).setup().visible().get();
        ListView list = screen.findViewById(R.id.lv_report);
        // Waiting here lets every test read the list straight away; an empty range still gets an
        // adapter, with zero rows.
        TestServer.idleUntil(() -> list.getAdapter() != null);
        return screen;
    }

    @Test
    public void readingsChartsAndPdf() throws Exception {
        TemperatureRpt screen = open("2026-12-02");
        ListView list = screen.findViewById(R.id.lv_report);
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is the day's second reading; getView with no recycled view inflates a fresh
        // row.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Anna Salai, Chennai", text(row, R.id.txt_address));
        assertEquals("5.20 \u00B0C", text(row, R.id.txt_temp1_value));
        // This reading has no third sensor, so its row hides that block, while at screen level the
        // chart for sensor 2 shows and the one for sensor 3 does not.
        assertEquals(View.GONE, row.findViewById(R.id.ll_temp3).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_chart2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_chart3).getVisibility());

        screen.findViewById(R.id.btn_pdf).performClick();
        // The export's file is looked for in external storage, under a name that carries the
        // vehicle name.
        File pdf = new File(Environment.getExternalStorageDirectory(), "TemperatureReport_TN02CD5678.pdf");
        String page = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(page, page.contains("Anna Salai, Chennai") && page.contains("5.20") && page.contains("5.50"));
    }

    /** The first reading has sensors 1 and 3 only, the next 1, 2 and 3: each value in its sensor's column. */
    @Test
    public void pdfKeepsEachSensorInItsColumn() throws Exception {
        TemperatureRpt screen = open("2026-12-03");
        screen.findViewById(R.id.btn_pdf).performClick();
        PdfReader reader = new PdfReader(new File(Environment.getExternalStorageDirectory(), "TemperatureReport_TN02CD5678.pdf").getPath());
        Map<String, Float> middle = new HashMap<>();
        // For every text chunk on page 1, the listener records the x midpoint of its baseline;
        // chunks with the same text overwrite each other in the map.
        new PdfReaderContentParser(reader).processContent(1, new RenderListener() {
            public void renderText(TextRenderInfo info) {
                // Midpoint of the chunk's start and end x, e.g. 100 and 120 give 110.
                middle.put(info.getText(), (info.getBaseline().getStartPoint().get(0) + info.getBaseline().getEndPoint().get(0)) / 2);
            }
            public void beginTextBlock() {}
            public void endTextBlock() {}
            public void renderImage(ImageRenderInfo info) {}
        });
        reader.close();
        assertTrue(middle.toString(), middle.keySet().containsAll(Arrays.asList("3.10", "3.30", "6.70", "-18.40", "-18.00")));
        // Same column means middles within 1 unit; 3.10 and 3.30 are the two sensor-1 values, and
        // -18.40 and -18.00 the two sensor-3 values.
        assertEquals(middle.toString(), middle.get("3.10"), middle.get("3.30"), 1f);
        assertEquals(middle.toString(), middle.get("-18.40"), middle.get("-18.00"), 1f);
        // Columns run left to right as sensor 1, 2, 3, so the first reading's missing sensor 2
        // must leave its column empty rather than pull -18.40 left.
        assertTrue(middle.toString(), middle.get("3.30") < middle.get("6.70") && middle.get("6.70") < middle.get("-18.00"));
    }

    @Test
    public void rangeWithoutReadings() {
        TemperatureRpt screen = open("2026-12-01");
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_report)).getAdapter().getCount());
        // With no readings, the first chart's block is hidden as well.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_chart1).getVisibility());
    }
}
