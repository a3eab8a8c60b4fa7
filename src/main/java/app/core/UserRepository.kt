package app.core

import android.provider.Settings

/** The user's push registration: a refreshed token goes to the push service (there is no push server here). */
object UserRepository {
    fun updateToken(token: String, notificationsEnabled: Boolean) {
        ServiceLocator.pushService().registerToken(token, Settings.Secure.getString(ServiceLocator.context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty())
        AppLogger.info("UserRepository", "push token updated, notifications enabled: $notificationsEnabled")
    }
}
