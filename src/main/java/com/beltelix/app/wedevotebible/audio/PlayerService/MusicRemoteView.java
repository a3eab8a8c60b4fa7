/*
 * Shows an ongoing media-control notification whose custom layout is this RemoteViews object
 * itself, and lets the service update it. showNotification builds the notification once through
 * createNotification. It then attaches broadcast PendingIntents for four buttons, which
 * NotificationBroadcastReceiver tells apart by a button id extra, and puts the service in the
 * foreground under id 7. setPlayPauseIcon and setTrackInfo change views on this object and repost
 * through updateNotification, which does nothing until a notification exists. The
 * NotificationManager is a static field, so each new instance reassigns the one manager that every
 * instance uses.
 */
package com.beltelix.app.wedevotebible.audio.PlayerService;

import androidx.core.app.NotificationCompat;
import app.core.StringResources;
import app.core.FaithFeature;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.audio.AudioPlayerActivity;

public class MusicRemoteView extends RemoteViews {
    public final Service service;
    /**
     * Null until createNotification succeeds; showNotification relies on this null check to build
     * the notification and wire the buttons only once.
     */
    public Notification notification;
    public static NotificationManager notificationManager;

    /**
     * Create a new RemoteViews object that will display the views contained
     * in the specified layout file.
     *
     * @param service The service in which we are creating the notification.
     */
    public MusicRemoteView(Service service) {
        // Inflates R.layout.notification_mediacontroller from the service's own package, so every
        // view id set later in this class must exist in that layout.
        super(service.getPackageName(), R.layout.notification_mediacontroller);
        this.service = service;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    public final boolean createNotification() {
        // Notification channels exist only from Android O on; the builder below uses the same
        // "com.beltelix" channel id, so both must stay in step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    "com.beltelix",
                    "Channel BelteLix",
                    NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // A null sound keeps each repost of the notification silent on versions that use
            // channels.
            mChannel.setSound(null, null);

            // A local lookup, separate from the static field; if it yields null, creation stops
            // and returns false.
            NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            } else {
                return false;
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "com.beltelix");
        // Passing this object makes later setImageViewResource and setTextViewText calls part of
        // the shown content once the notification is reposted.
        builder.setCustomContentView(this)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(StringResources.INSTANCE.getAppName())
                .setOngoing(true);

        if (FaithFeature.INSTANCE.isWdBrand()) {
            builder.setSmallIcon(R.drawable.ic_status_notification_audio_wd);
        } else {
            builder.setSmallIcon(R.drawable.prs_logo);
        }
        builder.setPriority(Notification.PRIORITY_DEFAULT);

        notification = builder.build();
        // This is a plain assignment, so afterwards the flags word holds FLAG_AUTO_CANCEL alone
        // and replaces whatever the builder had set.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        Intent activityIntent = new Intent(service.getApplicationContext(), AudioPlayerActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is passed only from Android M on; older versions get flags 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notification.contentIntent = PendingIntent.getActivity(service, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            notification.contentIntent = PendingIntent.getActivity(service, 0, activityIntent, 0);
        }

        return true;
    }

    public void cancelNotification() {
        // Cancels every notification this app has posted, not only id 7.
        notificationManager.cancelAll();
    }

    public final void updateNotification() {
        if (notification != null) {
            // Uses id 7, the same id given to startForeground, so each call replaces the
            // foreground notification in place.
            notificationManager.notify(7, notification);
        }
    }

    public void setPlayPauseIcon(boolean isPlaying) {
        if (isPlaying) {
            setImageViewResource(R.id.notification_play_pause, R.drawable.ic_article_audio_pause_black);
        } else {
            setImageViewResource(R.id.notification_play_pause, R.drawable.ic_article_audio_play_black);
        }
        updateNotification();
    }

    public void setTrackInfo(String title, String details) {
        setTextViewText(R.id.notification_textview_title, title);
        setTextViewText(R.id.notification_textview_author, details);
        updateNotification();
    }

    public void showNotification() {
        if (notification == null) {
            if (!createNotification()) {
                return;
            }

            // PendingIntent identity ignores extras, so the four broadcasts, which share one
            // action, stay apart only through their distinct request codes 2, 3, 13 and 9. With a
            // single code, FLAG_UPDATE_CURRENT would overwrite one intent's button id.
            Intent buttonClickIntent = new Intent(NotificationBroadcastReceiver.NOTIFICATION_BUTTON_INTENT_ACTION);
            buttonClickIntent.putExtra(NotificationBroadcastReceiver.BUTTON_ID_EXTRA, NotificationBroadcastReceiver.BUTTON_PLAY_PAUSE);
            int intentFlags;
            // Apps targeting Android S must declare mutability on each PendingIntent, so
            // FLAG_IMMUTABLE is added there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //Android S
                intentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                intentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
            }

            // Each button's PendingIntent takes a copy of the intent, whose button id changes for the next one.
            //play pause
            PendingIntent playPausePendingIntent = PendingIntent.getBroadcast(service, NotificationBroadcastReceiver.BUTTON_PLAY_PAUSE, new Intent(buttonClickIntent), intentFlags);
            setOnClickPendingIntent(R.id.notification_play_pause, playPausePendingIntent);

            //next
            buttonClickIntent.putExtra(NotificationBroadcastReceiver.BUTTON_ID_EXTRA, NotificationBroadcastReceiver.BUTTON_NEXT);
            PendingIntent nextPendingIntent = PendingIntent.getBroadcast(service, NotificationBroadcastReceiver.BUTTON_NEXT, new Intent(buttonClickIntent), intentFlags);
            setOnClickPendingIntent(R.id.notification_img_next, nextPendingIntent);

            //previous
            buttonClickIntent.putExtra(NotificationBroadcastReceiver.BUTTON_ID_EXTRA, NotificationBroadcastReceiver.BUTTON_PREVIOUS);
            PendingIntent previousPendingIntent = PendingIntent.getBroadcast(service, NotificationBroadcastReceiver.BUTTON_PREVIOUS, new Intent(buttonClickIntent), intentFlags);
            setOnClickPendingIntent(R.id.notification_img_previous, previousPendingIntent);

            //remove player
            buttonClickIntent.putExtra(NotificationBroadcastReceiver.BUTTON_ID_EXTRA, NotificationBroadcastReceiver.BUTTON_CLOSE);
            // This is the intent's last use, so it is passed without a copy.
            PendingIntent closePendingIntent = PendingIntent.getBroadcast(service, NotificationBroadcastReceiver.BUTTON_CLOSE, buttonClickIntent, intentFlags);
            setOnClickPendingIntent(R.id.notification_img_close, closePendingIntent);

            if (!FaithFeature.INSTANCE.isWdBrand()) {
                setImageViewResource(R.id.notification_app_logo_layout, R.drawable.prs_logo);
            }
        }
        try {
            // Runs on every call, not only the first, so calling showNotification again reposts
            // the current notification. An exception here is printed and the method returns
            // normally.
            service.startForeground(7, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
