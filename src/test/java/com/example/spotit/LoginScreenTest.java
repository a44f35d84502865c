/*
 * Runs LoginScreen under Robolectric against TestServer. setUp starts the server, resets the API
 * client and sets the device's ANDROID_ID to a known phone id. The login helper types an email and
 * a password and taps Login without waiting, so each test idles until the outcome it expects. The
 * tests cover a successful login, which registers the phone, stores the session and opens
 * Dashboard, two refused logins, and the form's own checks before any request.
 */
package com.example.spotit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;

import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.Models.MobileUserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    /** The sample's (stubs/data/sample.json) hub login and this phone's id. */
    static final String EMAIL = "demo@example.com", PASSWORD = "demo1234", PHONE = "phone-under-test";

    @Before
    public void setUp() {
        TestServer.start();
        ApiClient.resetRetrofit();
        // Registration uses ANDROID_ID, so fixing it to PHONE lets the test read the registration
        // back by that id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, PHONE);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** Opens the login screen, fills it in and taps Login. */
    static LoginScreen login(String email, String password) {
        LoginScreen activity = Robolectric.buildActivity(LoginScreen.class).setup().visible().get();
        ((EditText) activity.findViewById(R.id.ed_email)).setText(email);
        ((EditText) activity.findViewById(R.id.ed_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void rightLoginRegistersThePhoneAndOpensTheDashboard() throws Exception {
        LoginScreen activity = login(EMAIL, PASSWORD);
        // The screen finishes only after a successful login, so waiting for isFinishing waits for
        // the whole sign-in.
        TestServer.idleUntil(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        // Asks the server for this phone's registration and checks that the id stored there is
        // PHONE.
        MobileUserModel user = ApiClient.getRetrofit().create(WebServices.class).getCheckMobileUsers(PHONE, 7).execute().body();
        assertEquals(PHONE, user.getPhoneid());
        SharedPrefClass session = new SharedPrefClass(activity);
        assertEquals("Demo User", session.getKeyUname());
        assertEquals("Demo Logistics", session.getKeyCompanyname());
        // The sample user's session has the fuel role set.
        assertTrue(session.getFuelRole());
        // Neither the hub's nor the tracking server's password is kept in the preferences.
        Collection<?> stored = activity.getSharedPreferences("SpotItSharedPref", Context.MODE_PRIVATE).getAll().values();
        assertFalse(stored.contains(PASSWORD) || stored.contains(TestServer.TRACKER_PASS));
    }

    @Test
    public void wrongPasswordOrDisabledAccountIsRefused() {
        LoginScreen activity = login(EMAIL, "wrong");
        // A wrong password gives a toast and starts no activity.
        TestServer.idleUntil(() -> "Invalid Password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The sample's disabled account: the right password, but no session.
        LoginScreen disabled = login("former@example.com", "former1234");
        TestServer.idleUntil(() -> "Unauthorized User. Please contact Acme Admin".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(disabled).getNextStartedActivity());
        // The disabled account leaves no login flag in the preferences.
        assertFalse(new SharedPrefClass(disabled).isLogin());
    }

    @Test
    public void emptyFieldShowsItsErrorAndTheToggleShowsThePassword() {
        // An empty password puts "Empty" on the field and shows no toast, so no request is made.
        LoginScreen activity = login(EMAIL, "");
        EditText password = activity.findViewById(R.id.ed_password);
        assertEquals("Empty", password.getError().toString());
        assertNull(ShadowToast.getLatestToast());

        // The visibility toggle swaps in HideReturnsTransformationMethod, which shows the password
        // as plain text.
        activity.findViewById(R.id.btn_visible).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }
}
