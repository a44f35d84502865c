/*
 * Plays a looping alert sound or a repeating vibration when started with a "play" action; on
 * "dismiss" it stops the alert, cancels the matching notification and opens NotificationPage with
 * the alert's details. The playing flag in SharedPrefClass is set true when playback starts and
 * false on dismiss. The player and vibrator fields are shared between the two actions, so a
 * dismiss only stops an alert started by the same running service instance.
 */
package com.example.spotit;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Vibrator;

import com.example.spotit.AppUtils.SharedPrefClass;

import java.io.IOException;

public class AlarmService extends Service {

    MediaPlayer mediaPlayer;
    Vibrator vibrator;
    SharedPrefClass session;
    Context context;

    public AlarmService() {
    }

    public AlarmService(Context context) {
        this.context = context;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        session = new SharedPrefClass(getApplicationContext());
    }

    /**
     * With START_STICKY the system may restart the service after killing it and pass a null
     * intent, which is skipped here. Actions are matched case-insensitively, and any other action
     * does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.getAction().equalsIgnoreCase("play")) {
                playMusic();
            } else if (intent.getAction().equalsIgnoreCase("dismiss")) {
                stopMusic(intent);
            }
        }
        return Service.START_STICKY;

    }

    private void closeNotification(int NOTIFICATION_ID) {
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Sound is used only when the ringer is in normal mode. Silent mode, vibrate mode or a missing
     * AudioManager all fall through to vibration.
     */
    private void playMusic() {
        if (isRingerNormal()) {
            try {
                mediaPlayer = new MediaPlayer();
                // Restarting on completion makes the sound repeat until the player is stopped.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mediaPlayer.start();
                    }
                });
                AssetFileDescriptor assetFileDescriptor = getApplicationContext().getAssets().openFd("sosnotify.mp3");
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
                mediaPlayer.prepare();
                // The flag is set only after prepare() succeeds, so a failed asset load leaves it
                // unchanged.
                session.setIsPlaying(true);
                mediaPlayer.start();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern is off 0 ms, on 500 ms, off 600 ms. Repeat index 0 loops it from the
            // start until cancel() is called.
            long[] pattern = {0, 500, 600};
            if (vibrator != null) {
                vibrator.vibrate(pattern, 0);
            }
        }
    }

    /**
     * Stops the sound or vibration and the service, without changing the notification, the playing
     * flag or the player field.
     */
    private void stopMusicOnly() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        } else {
            if (vibrator != null) {
                vibrator.cancel();
            }
        }
        stopSelf();
    }

    /**
     * Stops whichever alert is active, then clears the notification whose id is the deviceId extra
     * (0 if absent). The device and date extras are forwarded unchanged to NotificationPage.
     */
    private void stopMusic(Intent intent) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // Released and dropped, so a later dismiss does not stop a released player.
            mediaPlayer.release();
            mediaPlayer = null;
        } else {
            if (vibrator != null) {
                vibrator.cancel();
            }
        }
        closeNotification(intent.getIntExtra("deviceId", 0));
        session.setIsPlaying(false);
        Intent iObj = new Intent(getApplicationContext(), NotificationPage.class);
        iObj.putExtra("deviceId", intent.getIntExtra("deviceId", 0));
        iObj.putExtra("fromDate", intent.getStringExtra("fromDate"));
        iObj.putExtra("toDate", intent.getStringExtra("toDate"));
        iObj.putExtra("fromDateLocal", intent.getStringExtra("fromDateLocal"));
        iObj.putExtra("toDateLocal", intent.getStringExtra("toDateLocal"));
        iObj.putExtra("deviceName", intent.getStringExtra("deviceName"));
        // NEW_TASK is required to start an activity from a service context. CLEAR_TOP closes any
        // activities above an existing NotificationPage in that task.
        iObj.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(iObj);
        stopSelf();
    }

    private boolean isRingerNormal() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        } else return false;
    }
}
