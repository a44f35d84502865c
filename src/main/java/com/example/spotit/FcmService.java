/*
 * Receives Firebase Cloud Messaging messages and token refreshes, and turns each received message
 * into a local notification that opens Dashboard when tapped. onMessageReceived uses the message
 * only to pick one of two fixed body texts. sendNotification builds and posts the notification,
 * and on Android 8.0 and later it first registers the channel that the builder names.
 */
package com.example.spotit;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FcmService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.e("onMessageReceived", "Received");

        // The payload itself is never read. A message with at least one data key shows "Data
        // Notification"; any other message shows "Push Notification".
        if (remoteMessage.getData().size() > 0) {
            sendNotification("Data Notification");
        } else {
            sendNotification("Push Notification");
        }
    }

    @Override
    public void onNewToken(String s) {

        // The new token is only logged and is not stored or sent anywhere.
        Log.e("Refreshed token: ", s);
    }

    private void sendNotification(String messageBody) {

        Intent intent = new Intent(this, Dashboard.class);
        // CLEAR_TOP brings back an existing Dashboard in the task by closing the activities above
        // it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.fcm_message))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Calling this again with the same channel id does not create a second channel, so it
            // can run before every notify.
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the previous one rather than add
        // another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
