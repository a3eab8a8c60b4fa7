package app.core

import android.content.Context

/**
 * The push token of this installation: APP hands it over once the messaging service issues one,
 * and it is kept with the device id it was registered for.
 */
class PushService internal constructor(private val context: Context) {
    fun registerToken(token: String, deviceId: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_TOKEN, token)
            .putString(KEY_DEVICE, deviceId)
            .apply()
        AppLogger.info("PushService", "token registered for device $deviceId")
    }

    /** The last registered token, or null when none was issued (there is no push service here). */
    fun registeredToken(): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null)

    private companion object {
        const val PREFS = "push_service"
        const val KEY_TOKEN = "token"
        const val KEY_DEVICE = "deviceId"
    }
}
