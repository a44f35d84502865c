/*
 * Runs as a sticky background service that logs into the tracking server, then keeps a web socket
 * open and turns what arrives on it into app updates and notifications. Login goes through a
 * cookie-keeping HTTP client, and the socket is opened on that same client, so the session cookie
 * rides on the upgrade request. Each text frame is routed by its leading JSON key. Device and
 * position frames update the matching entry in the application-wide device list and are pushed
 * through the binder. Event frames become a custom notification, but only when notifications are
 * enabled in the stored preferences. url must be set in onStartCommand before setSession runs, and
 * createWebSocket runs only after a successful login.
 */
package com.example.spotit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.example.spotit.ApiUtils.ServicePaths;
import com.example.spotit.ApiUtils.WebServices;
import com.example.spotit.AppUtils.ServiceBinder;
import com.example.spotit.AppUtils.SharedPrefClass;
import com.example.spotit.AppUtils.UtilClass;
import com.example.spotit.Models.DevicePositions;
import com.example.spotit.Models.Devices;
import com.example.spotit.Models.Events;
import com.example.spotit.Models.SocketDevice;
import com.example.spotit.Models.SocketEvent;
import com.example.spotit.Models.SocketPosition;
import com.example.spotit.Models.User;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LocalNotifyService extends Service {

    /**
     * Stays empty until onStartCommand copies ACCESS_URL. It serves both as the Retrofit base URL
     * and as the prefix for the socket path, so it is expected to end with a slash.
     */
    private String url = "";

    private SharedPrefClass session;
    /**
     * Read once in onCreate, so later changes are not seen until the service is recreated.
     * displayCustomNotification searches it for ",id,", so the stored value must wrap each ID in
     * commas. For example, ",12,45," matches device 45 but not device 4.
     */
    private String deviceIds;
    /**
     * Both notification builders use this one channel ID. On Android O and above the platform
     * keeps a channel's sound and light settings from its first registration, and later
     * registrations only rename it to the latest device.
     */
    private static final String CHANNEL_ID = "myChannelId";
    private WebSocket webSocket;
    /**
     * Kept as a field so that socket reconnects reuse the cookie jar holding the login session.
     */
    private OkHttpClient client;
    /**
     * Bound clients receive device and position changes through this binder's messageArrived.
     */
    private ServiceBinder binder = new ServiceBinder(this);


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        session = new SharedPrefClass(getApplicationContext());
        deviceIds = session.getKeyDeviceids();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The URL is read here rather than in onCreate because ServicePaths is filled in at login.
        // Each start command builds a new client and logs in again.
        url = ServicePaths.ACCESS_URL;
        setSession();
        // START_STICKY has the system recreate the service after it is killed, which repeats this
        // login. The intent is not read, so the null intent of a restart does no harm.
        return START_STICKY;
    }

    private void setSession() {
        CookieManager cookieManager = new CookieManager();
        // ACCEPT_ALL keeps whatever session cookie addSession returns, so the socket request below
        // is sent as the logged-in user.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        // A read timeout of zero disables the timeout, so an idle socket is not dropped while it
        // waits for the next frame.
        client = new OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .cookieJar(new JavaNetCookieJar(cookieManager))
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        WebServices webServices = retrofit.create(WebServices.class);
        Call<User> call = webServices.addSession(ServicePaths.ACCESS_USER, ServicePaths.ACCESS_PASS);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // A refused login opens no session, so the socket would only fail and reconnect.
                if (response.isSuccessful()) {
                    createWebSocket(client);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // A transport failure restarts the whole login at once, with a fresh client and an
                // empty cookie jar. A non-successful HTTP answer stops here instead.
                setSession();
            }
        });

    }

    private void createWebSocket(OkHttpClient client) {
        Request request = new Request.Builder().url(url + "api/socket").build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, okhttp3.Response response) {
                super.onOpen(webSocket, response);

            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                if (binder != null) {
                    // Routing depends on the exact leading characters. A frame that starts with
                    // whitespace, or whose first key is anything else, matches no branch and is
                    // ignored.
                    if (text.startsWith("{\"devices\"")) {
                        SocketDevice socketDevice = UtilClass.jsonToSocketDevices(text);
                        liveUpdateDevice(socketDevice);

                    } else if (text.startsWith("{\"positions\"")) {
                        SocketPosition socketPosition = UtilClass.jsonToSocketPosition(text);
                        liveUpdateDevicePosition(socketPosition);

                    } else if ((text.startsWith("{\"events\"")) && session.getNotification()) {
                        SocketEvent socketEvent = UtilClass.jsonToSocketEvent(text);
                        // The non-empty check guards getEvent, and each frame yields a single
                        // notification.
                        if (socketEvent != null && socketEvent.getEvents().size() > 0) {
                            displayCustomNotification(socketEvent.getEvent());
                        }
                    }
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                webSocket.close(1001, "GoodBye");
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, okhttp3.Response response) {
                super.onFailure(webSocket, t, response);
                Log.e("onFailure ", "/" + t.toString());
                // Reconnects on the same client, so the existing session cookie is reused without
                // a new login. The retry happens immediately.
                createWebSocket(client);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // webSocket stays null when login never succeeded, so there is nothing to close.
        if (webSocket != null) {
            webSocket.close(1001, "GoodBye");
        }
    }

    /**
     * Builds a plain notification: device name as the title, address as the text, event type as
     * the info, and the default sound. It has no tap action and is keyed by device ID, like the
     * custom one.
     */
    private void displayNotification(Events events) {
        NotificationChannel notificationChannel = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            notificationChannel = new NotificationChannel(CHANNEL_ID, events.getAttributes().getDeviceName(), importance);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);

            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(LocalNotifyService.this,
                CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(events.getAttributes().getDeviceName())
                .setContentText(events.getAttributes().getAddress())
                .setContentInfo(events.getType())
                .setAutoCancel(true)
                .setSound(RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(null);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationManager.notify(events.getDeviceId() /* ID of notification */,
                    notificationBuilder.build());
        }

    }

    private void displayCustomNotification(Events events) {
        // Wrapping the ID in commas makes the search match whole IDs only. Device 4 searches for
        // ",4,", which ",45," does not contain.
        String searchDeviceId = "," + events.getDeviceId() + ",";
        Intent intent;
        PendingIntent pendingIntent;
        String currentDateTimefrom = "";
        String currentDateTimeTo = "";
        if (deviceIds.contains(searchDeviceId)) {
            // The alarm starts only for an exact-case "SOSPressed" type, and only when the stored
            // flag says it is not already playing.
            if (!session.getIsPlaying() && events.getType().equals("SOSPressed")) {
                Intent serviceIntent = new Intent(getApplicationContext(), AlarmService.class);
                serviceIntent.setAction("play");
                getApplicationContext().startService(serviceIntent);
            }
            // The literal 'Z' is correct only because the formatter is set to UTC on the next
            // line.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new DateTime(events.getServerTime()).toDate());
            // Builds a ten-second window centred on the event. A server time of 10:00:07Z gives a
            // start of 10:00:02Z, and adding 10 seconds to that gives an end of 10:00:12Z.
            calendar.add(Calendar.SECOND, -5);
            currentDateTimefrom = dateFormat.format(calendar.getTime());
            calendar.add(Calendar.SECOND, 10);
            currentDateTimeTo = dateFormat.format(calendar.getTime());

            final RemoteViews mContentViewBig = new RemoteViews(getPackageName(), R.layout.custom_notification);
            mContentViewBig.setTextViewText(R.id.txt_vehicle_no, events.getAttributes().getDeviceName());
            mContentViewBig.setTextViewText(R.id.txt_event, events.getType());
            // Joda formats the server time in the device's default zone, whereas the window above
            // is in UTC.
            mContentViewBig.setTextViewText(R.id.txt_datetime, new DateTime(events.getServerTime()).toString("dd MMM EE, yyyy hh:mm aa"));
            // A non-empty geofence name takes the place of the street address.
            if (events.getAttributes().getGeofenceName() != null && !events.getAttributes().getGeofenceName().isEmpty()) {
                mContentViewBig.setTextViewText(R.id.txt_address, events.getAttributes().getGeofenceName());

            } else {
                mContentViewBig.setTextViewText(R.id.txt_address, events.getAttributes().getAddress());
            }

            if (events.getType().equals("SOSPressed")) {
                mContentViewBig.setImageViewResource(R.id.imageSos, R.drawable.ic_sospressed_small);
                // For SOS, tapping delivers the "dismiss" action and the event details to
                // AlarmService instead of opening a screen.
                intent = new Intent(getApplicationContext(), AlarmService.class);
                intent.putExtra("deviceId", events.getDeviceId());
                intent.putExtra("fromDate", currentDateTimefrom);
                intent.putExtra("toDate", currentDateTimeTo);
                // Both local strings come from the same server time, not from the ten-second
                // window.
                intent.putExtra("fromDateLocal", new DateTime(events.getServerTime()).toString("dd-MM-yyyy hh:mm a"));
                intent.putExtra("toDateLocal", new DateTime(events.getServerTime()).toString("dd-MM-yyyy hh:mm a"));
                intent.putExtra("deviceName", events.getAttributes().getDeviceName());
                intent.setAction("dismiss");
                // The request code is the device ID, and FLAG_UPDATE_CURRENT overwrites the extras
                // of that device's existing PendingIntent rather than creating a second one.
                pendingIntent = PendingIntent.getService(getApplicationContext(), events.getDeviceId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                // Resource 0 clears the SOS icon, so a reused layout does not show a stale one.
                mContentViewBig.setImageViewResource(R.id.imageSos, 0);
                intent = new Intent(getApplicationContext(), NotificationPage.class);
                intent.putExtra("deviceId", events.getDeviceId());
                intent.putExtra("fromDate", currentDateTimefrom);
                intent.putExtra("toDate", currentDateTimeTo);
                intent.putExtra("fromDateLocal", new DateTime(events.getServerTime()).toString("dd-MM-yyyy hh:mm a"));
                intent.putExtra("toDateLocal", new DateTime(events.getServerTime()).toString("dd-MM-yyyy hh:mm a"));
                intent.putExtra("deviceName", events.getAttributes().getDeviceName());

                // Non-SOS events open NotificationPage with the same extras. Its PendingIntent is
                // keyed by device ID in the same way.
                pendingIntent = PendingIntent.getActivity(getApplicationContext(), events.getDeviceId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationChannel notificationChannel = null;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                notificationChannel = new NotificationChannel(CHANNEL_ID, events.getAttributes().getDeviceName(), importance);
                notificationChannel.enableLights(true);

                // On Android O and above, this channel sound (the bundled raw resource with alarm
                // usage) takes precedence over the builder's setSound below.
                notificationChannel.setSound(Uri.parse("android.resource://"
                                + getPackageName() + "/" + R.raw.sosnotify),
                        new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_ALARM)
                                .build());
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setCustomContentView(mContentViewBig)
                    .setCustomBigContentView(mContentViewBig)
                    .setContentTitle(events.getAttributes().getDeviceName())
                    .setAutoCancel(true)
                    .setSound(RingtoneManager
                            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent);
            if (events.getType().equals("SOSPressed")) {
                // An SOS notification is made ongoing and is not auto-cancelled, so neither a tap
                // nor a swipe removes it.
                notificationBuilder.setAutoCancel(false).setOngoing(true);
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                // Using the device ID as the notification ID means a newer event from the same
                // device replaces the shown one.
                notificationManager.notify(events.getDeviceId() /* ID of notification */,
                        notificationBuilder.build());
            }
        }

    }

    /**
     * Scans the shared device list for the first entry with the frame's device ID. It copies the
     * last update, status and attributes into that existing object, which keeps its positions. A
     * frame for an unknown device changes nothing and notifies nobody.
     */
    private void liveUpdateDevice(SocketDevice socketDevice) {

        if (socketDevice != null) {
            Devices devices = socketDevice.getDevice();

            for (Devices devicesExist : ((MainApplication) getApplication()).devices) {
                if (devicesExist.getId() == devices.getId()) {
                    devicesExist.setLastUpdate(devices.getLastUpdate());
                    devicesExist.setStatus(devices.getStatus());
                    devicesExist.setAttributes(devices.getAttributes());
                    devicesExist.setUpdate(true);
                    binder.messageArrived(devicesExist);
                    break;
                }
            }
        }
    }

    private void liveUpdateDevicePosition(SocketPosition socketPosition) {

        if (socketPosition != null) {

            DevicePositions devicePositions = socketPosition.getPosition();
            // A position whose attributes carry a result but no odometer is dropped before the
            // device list is touched.
            if (devicePositions.getAttributes().getResult() != null) {
                if (devicePositions.getAttributes().getOdometer() == null) {
                    return;
                }
            }

            for (Devices devices : ((MainApplication) getApplication()).devices) {
                if (devices.getId() == devicePositions.getDeviceId()) {
                    // The previous coordinates are copied onto the new position so that consumers
                    // can see the movement. A device's first position has none.
                    if (devices.getPositions() != null) {
                        devicePositions.setPrev_latlong(devices.getPositions().getLatitude(), devices.getPositions().getLongitude());
                    }
                    // The whole positions object is replaced, then the device is flagged and
                    // pushed to the binder.
                    devices.setPositions(devicePositions);
                    devices.setUpdate(true);
                    binder.messageArrived(devices);
                    break;
                }
            }
        }
    }

}
