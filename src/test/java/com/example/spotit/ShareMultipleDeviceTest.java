/*
 * Robolectric test of ShareMultipleDevice, reached from the dashboard. It grows the application's
 * device list and opens the share screen from the intent the dashboard started. It checks that an
 * empty selection is refused, and that ticking rows yields a chooser whose text is a link with a
 * "$"-separated token of Base64 parts. Selecting all must put every id into a single-line part.
 * decode turns each part back into a string for the assertions.
 */
package com.example.spotit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.widget.ListView;

import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.ServicePaths;
import com.example.spotit.Models.Devices;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics render real pixels for the screenshot, and the 1100dp-tall window lets the list
 * lay out enough rows for getChildAt to reach the third.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1100dp")
public class ShareMultipleDeviceTest {

    @Before
    public void setUp() {
        TestServer.start();
        // Resets ApiClient's Retrofit state once the server is up, the step the other tests take
        // through useAsTracker.
        ApiClient.resetRetrofit();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void sharesALinkToTheTickedVehicles() throws Exception {
        Dashboard dashboard = DashboardTest.openDashboard();
        // A fleet of 25: the ids of all of them take more than one Base64 line.
        for (int id = 10; id < 30; id++)
            ((MainApplication) dashboard.getApplication()).devices.add(new Gson().fromJson("{id:" + id + ",name:V" + id + ",attributes:{}}", Devices.class));
        dashboard.findViewById(R.id.txt_share).performClick();
        ShareMultipleDevice share = Robolectric.buildActivity(ShareMultipleDevice.class, shadowOf(dashboard).getNextStartedActivity()).setup().visible().get();
        // Runs the posted work so the list is filled before any row is clicked.
        shadowOf(share.getMainLooper()).idle();

        share.findViewById(R.id.fab).performClick();
        // With nothing ticked the fab only toasts, and no chooser is started.
        assertEquals("Please select atleast one device", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());

        ListView vehicles = share.findViewById(R.id.lv_devices);
        // getChildAt counts laid-out rows from the top, so 0 and 2 are the first and third
        // vehicles shown; the first assertion below gives their ids as 3 and 1, in that order.
        vehicles.getChildAt(0).findViewById(R.id.ch_select_all).performClick();
        vehicles.getChildAt(2).findViewById(R.id.ch_select_all).performClick();
        AppStartTest.screenshot(share, "share.png");
        share.findViewById(R.id.fab).performClick();

        // The fab starts a chooser; the share intent sits inside it as EXTRA_INTENT and carries
        // the link as EXTRA_TEXT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        String link = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith("https://live.vehicle-tracker.example/sharedashboard?token="));
        // Skips the 6 characters of "token=" and splits on a literal "$", escaped because split
        // takes a regex; part 2 is not checked.
        String[] token = link.substring(link.indexOf("token=") + 6).split("\\$");
        assertEquals("3,1", decode(token[0]));
        assertEquals(TestServer.TRACKER_USER + ":" + TestServer.TRACKER_PASS, decode(token[1]));
        assertEquals(ServicePaths.ACCESS_URL, decode(token[3]));
        assertEquals("7", decode(token[4]));

        // Activity-level findViewById returns the first view with this id in the hierarchy; the
        // ids asserted below show every vehicle selected, in list order.
        share.findViewById(R.id.ch_select_all).performClick();
        share.findViewById(R.id.fab).performClick();
        link = shadowOf(share).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The full id list is 69 characters, which Base64 turns into 92. That is past the
        // 76-character line at which Base64.DEFAULT inserts a newline, so this assertion requires
        // the token to be encoded without wrapping.
        assertFalse(link, link.contains("\n"));
        token = link.substring(link.indexOf("token=") + 6).split("\\$");
        assertEquals("3,4,1,2,5,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29", decode(token[0]));
    }

    private static String decode(String part) {
        // String(byte[]) uses the platform's default charset; every decoded part asserted here is
        // plain ASCII.
        return new String(Base64.decode(part, Base64.DEFAULT));
    }
}
