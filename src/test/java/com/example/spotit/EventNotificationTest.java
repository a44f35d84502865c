/*
 * Drives LocalNotifyService, AlarmService and FcmService under Robolectric, with TestServer as the
 * tracker. The live tests store the user's vehicle ids in preferences, start LocalNotifyService
 * and wait for a notification whose id is the event's device id. The started play intent and the
 * notification's content intent are then fed to AlarmService by hand, which shows how ringing
 * starts and stops. A second StandInServer on edited data supplies an SOS from another vehicle. A
 * wrong tracker password shows that no socket opens without a session, and a push intent shows
 * FcmService's notification.
 */
package com.example.spotit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.example.spotit.ApiUtils.ServicePaths;
import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.standin.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Live events from the stand-in's socket, the SOS alarm they start, and a push message. */
@RunWith(RobolectricTestRunner.class)
public class EventNotificationTest {
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        TestServer.useAsTracker(TestServer.start());
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void liveSosEventPostsItsNotificationAndRingsUntilDismissed() throws Exception {
        // What Dashboard stores for the user's vehicles before it starts the service.
        new SharedPrefClass(app).setKeyDeviceids(",2,5,");
        // create() followed by startCommand() runs the service's onStartCommand, which starts the
        // event stream.
        ServiceController<LocalNotifyService> live = Robolectric.buildService(LocalNotifyService.class).create();
        live.startCommand(0, 1);
        // Notifications are posted under the vehicle's device id, here 5.
        TestServer.idleUntil(() -> notifications.getNotification(5) != null);
        // The service is destroyed before the checks, so no later event changes what is inspected.
        live.destroy();

        Notification sos = notifications.getNotification(5);
        // contentView is a RemoteViews, and apply inflates it so its text fields can be read.
        View view = sos.contentView.apply(app, null);
        assertEquals("TN05JK7890", ((TextView) view.findViewById(R.id.txt_vehicle_no)).getText().toString());
        assertEquals("SOSPressed", ((TextView) view.findViewById(R.id.txt_event)).getText().toString());
        assertEquals("NH 48, Kanchipuram", ((TextView) view.findViewById(R.id.txt_address)).getText().toString());

        // Posting the SOS started AlarmService with action "play", and getNextStartedService
        // returns that intent.
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("play", play.getAction());
        // Gives the shadow player default media info for any source; without it the shadow cannot
        // prepare the alarm sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ServiceController<AlarmService> alarm = Robolectric.buildService(AlarmService.class, play).create().startCommand(0, 1);
        assertTrue(alarm.get().mediaPlayer.isPlaying());

        // An SOS from a second vehicle, id 2, while the first still rings
        JsonObject data = JsonParser.parseReader(new FileReader("stubs/data/sample.json")).getAsJsonObject();
        // Moves the event at index 5 to device 2, so the same SOS now arrives from the user's
        // other vehicle.
        data.getAsJsonArray("events").get(5).getAsJsonObject().addProperty("deviceId", 2);
        File file = File.createTempFile("sample", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        StandInServer second = StandInServer.start(file);
        TestServer.useAsTracker(second);
        ServiceController<LocalNotifyService> live2 = Robolectric.buildService(LocalNotifyService.class).create();
        live2.startCommand(0, 1);
        TestServer.idleUntil(() -> notifications.getNotification(2) != null);
        live2.destroy();

        // getSavedIntent unwraps the first notification's PendingIntent, and that intent is what
        // dismisses the alarm.
        Intent dismiss = shadowOf(sos.contentIntent).getSavedIntent();
        // The player is kept here because dismissing clears the service's field.
        MediaPlayer player = alarm.get().mediaPlayer;
        // startId 2 follows the first start's 1.
        alarm.withIntent(dismiss).startCommand(0, 2);
        // Dismissing releases the player, clears its field, cancels notification 5, stops the
        // service and opens NotificationPage for device 5 over a ten-second window.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(alarm.get().mediaPlayer);
        assertNull(notifications.getNotification(5));
        assertTrue(shadowOf(alarm.get()).isStoppedBySelf());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationPage.class.getName(), page.getComponent().getClassName());
        assertEquals(5, page.getIntExtra("deviceId", 0));
        assertEquals("2026-12-02T10:14:55Z", page.getStringExtra("fromDate"));
        assertEquals("2026-12-02T10:15:05Z", page.getStringExtra("toDate"));
        // This server was started directly rather than through TestServer.start, so the test shuts
        // it down itself.
        second.shutdown();
    }

    @Test
    public void refusedLoginOpensNoSocket() throws Exception {
        new SharedPrefClass(app).setKeyDeviceids(",2,5,");
        // A wrong access password makes the tracker login fail.
        ServicePaths.ACCESS_PASS = "wrong";
        ServiceController<LocalNotifyService> live = Robolectric.buildService(LocalNotifyService.class).create();
        live.startCommand(0, 1);
        // The service works off the main thread, so real time is given for its login and socket
        // attempts.
        Thread.sleep(1000);
        live.destroy();
        // A socket opened without a session is answered 401, logged under this tag and reopened
        for (ShadowLog.LogItem failure : ShadowLog.getLogsForTag("onFailure ")) {
            // No failure message carries 401, so no socket was opened without a session.
            assertFalse(failure.msg, failure.msg.contains("401"));
        }
    }

    @Test
    public void pushMessagePostsItsNotification() {
        // The intent carries the messaging-event action and a "body" extra, and startCommand
        // delivers it to FcmService.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("body", "Service due");
        Robolectric.buildService(FcmService.class, message).create().startCommand(0, 1);

        // The push is posted under notification id 0.
        Notification push = notifications.getNotification(0);
        assertEquals(app.getString(R.string.fcm_message), shadowOf(push).getContentTitle());
        // The content text is a fixed string, not the "body" extra.
        assertEquals("Data Notification", shadowOf(push).getContentText());
    }
}
