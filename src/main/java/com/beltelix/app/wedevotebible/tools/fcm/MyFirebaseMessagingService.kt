/*
 * Receives Firebase Cloud Messaging pushes and token updates, and turns data payloads into a
 * tappable system notification that opens the home screen with a link. Both callbacks return early
 * while APP.isStarting() is true, so messages and tokens that arrive during that time are dropped.
 * onMessageReceived reads five string keys from the data map and uses empty strings for any that
 * are absent. It hands them to showNotification, which checks permission, builds the link and
 * pending intent, ensures the channel exists and posts the notification.
 */
package com.beltelix.app.wedevotebible.tools.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import app.core.DeepLinkHandler
import app.core.NotificationPermission
import app.core.UserRepository
import com.ralterix.bible.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.model.WSMessageType
import com.beltelix.app.wedevotebible.tools.log.AppLogger
import com.beltelix.app.wedevotebible.ui.home.HomeMainActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (APP.isStarting()) return
        remoteMessage.notification
        // Only the data map drives the notification; a message with an empty data map produces
        // only a log line.
        if (remoteMessage.data.isNotEmpty()) {
            AppLogger.log("Msg", "FCM onMessageReceived, Notification Data payload: " + remoteMessage.data)
            val pushType = remoteMessage.data.get("pushType").orEmpty()
            val pushId = remoteMessage.data.get("pushId").orEmpty()
            val pushDeeplink = remoteMessage.data.get("pushDeeplink").orEmpty()
            val title = remoteMessage.data.get("pushTitle").orEmpty()
            val body = remoteMessage.data.get("pushBody").orEmpty()
            showNotification(title, body, pushType, pushId, pushDeeplink)
        } else {
            AppLogger.log("Msg", "FCM onMessageReceived, Notification Data empty")
        }
    }

    override fun onNewToken(token: String) {
        if (APP.isStarting()) return
        // The token is passed along with whether notifications are currently enabled for this app.
        UserRepository.updateToken(token, NotificationPermission.isEnabled(this))
    }

    fun showNotification(title: String, messageBody: String,
                         pushType: String, pushId: String,
                         pushDeeplink: String,) {
        // Without notification permission nothing is built or posted.
        if (!NotificationPermission.isEnabled(this)) {
            return
        }
        val intentId = pushId.hashCode()
        // The first matching case wins: an explicit pushDeeplink is appended to the app scheme;
        // otherwise a system-notification push with a pushId becomes mine/notification/<pushId>;
        // any other push gets the fixed placeholder text. For example, pushType equal to
        // SystemNotification's value with pushId 42 and no deeplink yields the scheme followed by
        // mine/notification/42.
        val url: String = if (pushDeeplink.isNotEmpty()) {
            DeepLinkHandler.getAppScheme() + pushDeeplink
        } else if ((pushType == WSMessageType.SystemNotification.value) && (pushId.isNotEmpty())) {
            DeepLinkHandler.getAppScheme() + "mine/notification/$pushId"
        } else {
            "error"
        }

        // The link travels as the url extra on an explicit intent for HomeMainActivity.
        val intent = Intent(this, HomeMainActivity::class.java)
        intent.putExtra("url", url)

        // With FLAG_UPDATE_CURRENT, a request code that is already in use takes the new extras.
        val pendingIntent = PendingIntent.getActivity(
            this, intentId, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "Firebase Notification Channel",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // Creating a channel whose id already exists does not fail, so this can run before
            // every notification.
            notificationManager.createNotificationChannel(channel)
        }
        // The notification id and the pending-intent request code are both the pushId hash, so a
        // later push with the same pushId replaces the visible notification and its tap target
        // instead of adding another one.
        notificationManager.notify(pushId.hashCode(), notificationBuilder.build())
    }

    companion object
}
