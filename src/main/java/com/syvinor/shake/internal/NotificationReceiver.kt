/*
 * Handles an inline reply typed into a chat notification: it pulls the ticket id and reply text
 * from the broadcast, sends them as a reply on a background coroutine, then posts a confirmation
 * notification that times out after three seconds.
 */
package com.syvinor.shake.internal

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import com.syvinor.shake.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationReceiver : BroadcastReceiver() {

    private val chatService = ServiceLocator.provideChatService()

    private val scope = CoroutineScope(Dispatchers.IO)

    override fun onReceive(context: Context?, intent: Intent?) {
        // If the ticket id, the remote input or the reply text is missing, nothing is sent or
        // shown.
        val id = intent?.getStringExtra("ticket_id") ?: return
        val remoteInput = RemoteInput.getResultsFromIntent(intent) ?: return
        val text = remoteInput.getString("key_text_reply") ?: return

        // The send is not awaited, so onReceive goes on at once; a null chat service skips
        // sending.
        scope.launch {
            chatService?.sendReply(ChatService.Reply(id, text))
        }

        val notification = context?.getString(R.string.shake_sdk_chat_notifications_channel_id)?.let {
            NotificationCompat.Builder(context, it)
                .setSmallIcon(R.drawable.shake_sdk_ic_notification_chat_message)
                .setContentTitle(context.getString(R.string.shake_sdk_notification_reply_title))
                .setTimeoutAfter(3000L)
        }

        val notificationManager =
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // The channel-id tag plus id.hashCode() key this notification, so another reply for the
        // same ticket replaces it.
        notificationManager?.notify(
            context.getString(R.string.shake_sdk_chat_notifications_channel_id),
            id.hashCode(),
            notification?.build()
        )
    }
}
