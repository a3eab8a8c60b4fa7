package app.core

import android.provider.Settings

/** The user's push registration: a refreshed token goes to the push service and, once the business SDK is up, to its device registration. */
object UserRepository {
    fun updateToken(token: String, notificationsEnabled: Boolean) {
        ServiceLocator.pushService().registerToken(token, Settings.Secure.getString(ServiceLocator.context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty())
        SDKSingleton.updatePushToken(token, notificationsEnabled)
        AppLogger.info("UserRepository", "push token updated, notifications enabled: $notificationsEnabled")
    }
}
