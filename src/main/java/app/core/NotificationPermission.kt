package app.core

import android.app.NotificationManager
import android.content.Context

/** Whether the user lets the app post notifications (the system's per-app switch). */
object NotificationPermission {
    @JvmStatic
    fun isEnabled(context: Context): Boolean =
        context.getSystemService(NotificationManager::class.java)?.areNotificationsEnabled() ?: false
}
