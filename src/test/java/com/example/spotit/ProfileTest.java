/*
 * Opens Profile from the Dashboard's profile link and checks the user's name and the number of
 * vehicles in each category. The dashboard comes from DashboardTest, and Profile is built from the
 * intent the dashboard started. The test screenshots the screen and then reads its category rows
 * from the laid-out list.
 */
package com.example.spotit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.example.spotit.ApiUtils.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1100dp")
public class ProfileTest {

    @Before
    public void setUp() {
        TestServer.start();
        ApiClient.resetRetrofit();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void countsTheVehiclesPerCategory() throws Exception {
        Dashboard dashboard = DashboardTest.openDashboard();
        dashboard.findViewById(R.id.txt_profile).performClick();
        Profile profile = Robolectric.buildActivity(Profile.class, shadowOf(dashboard).getNextStartedActivity()).setup().visible().get();
        // Idling the main looper lets the screen's posted work bind before the screenshot and the
        // checks.
        shadowOf(profile.getMainLooper()).idle();
        AppStartTest.screenshot(profile, "profile.png");

        assertEquals("Demo User", DashboardTest.text(profile, R.id.txt_name));
        ListView categories = profile.findViewById(R.id.lv_category);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, and the tall screen set above keeps every category row
        // laid out.
        for (int i = 0; i < categories.getChildCount(); i++)
            rows.add(((TextView) categories.getChildAt(i).findViewById(R.id.txt_name)).getText() + " "
                    + ((TextView) categories.getChildAt(i).findViewById(R.id.txt_cnt)).getText());
        // Rows come out in this order, with counts 1, 2 and 2 for the sample's five vehicles.
        assertEquals(Arrays.asList("bus 1", "car 2", "truck 2"), rows);
    }
}
