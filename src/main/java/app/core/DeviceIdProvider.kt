package app.core

import android.content.Context
import java.util.UUID

/**
 * The installation's device id: a random UUID made on first use and kept in the app's private
 * preferences, so it stays the same until the app's data is cleared.
 */
class DeviceIdProvider private constructor() {
    @Volatile
    private var cached: String? = null

    fun idFor(context: Context): String {
        cached?.let { return it }
        synchronized(this) {
            cached?.let { return it }
            val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val id = prefs.getString(KEY, null) ?: UUID.randomUUID().toString().also {
                prefs.edit().putString(KEY, it).apply()
            }
            cached = id
            return id
        }
    }

    companion object {
        private const val PREFS = "device_id"
        private const val KEY = "deviceId"

        @JvmStatic
        val instance: DeviceIdProvider by lazy { DeviceIdProvider() }
    }
}
