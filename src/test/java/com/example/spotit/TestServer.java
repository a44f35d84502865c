package com.example.spotit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.spotit.ApiUtils.ApiClient;
import com.example.spotit.ApiUtils.ServicePaths;
import com.example.spotit.standin.StandInServer;

import java.util.function.BooleanSupplier;

/**
 * The tests' way to the stand-in server (stubs/server): start it on this machine, point the app's
 * hub at it, and log the app in to it as a tracking server.
 */
public class TestServer {
    /** The sample's (stubs/data/sample.json) tracking-server login, as the hub hands it on. */
    public static final String TRACKER_USER = "tracker@example.com";
    public static final String TRACKER_PASS = "track5678";

    private static StandInServer server;

    /** Starts the stand-in and sets spotit.hub.url to it; call stop() after the test. */
    public static StandInServer start() {
        server = StandInServer.start();
        // The app reads this property for its hub address, so it must be set before that client is
        // built.
        System.setProperty("spotit.hub.url", server.url());
        return server;
    }

    public static void stop() {
        if (server != null) {
            server.shutdown();
            server = null;
        }
        // Cleared even when no server ran, so no address carries over into the next test.
        System.clearProperty("spotit.hub.url");
    }

    /** What a successful login does to the static state: the app's tracking server is this one. */
    public static void useAsTracker(StandInServer standIn) {
        ServicePaths.ACCESS_URL = standIn.url();
        ServicePaths.ACCESS_USER = TRACKER_USER;
        ServicePaths.ACCESS_PASS = TRACKER_PASS;
        // The cached client holds the old base URL; resetting it sends the next call to this
        // server.
        ApiClient.resetRetrofit();
    }

    /** Runs the paused main looper until the condition holds; fails after about 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // Wall-clock deadline: answers come from the server's own threads, which idling the looper
        // does not advance.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                // Gives those threads time to answer before the looper is idled again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
