package app.core

import android.util.Log

/**
 * Crash reporting stand-in (no Crashlytics here): keeps the custom keys and the recorded
 * non-fatal exceptions in memory and writes them to the log.
 */
class CrashLogger private constructor() {
    private val keys = LinkedHashMap<String, String>()
    private val recorded = ArrayList<Throwable>()

    @Synchronized
    fun setKey(key: String, value: String) {
        keys[key] = value
    }

    @Synchronized
    fun recordException(throwable: Throwable) {
        recorded.add(throwable)
        Log.w(TAG, "non-fatal: $throwable keys=$keys")
    }

    @Synchronized
    fun keys(): Map<String, String> = LinkedHashMap(keys)

    @Synchronized
    fun recordedExceptions(): List<Throwable> = ArrayList(recorded)

    companion object {
        private const val TAG = "CrashLogger"
        private val INSTANCE = CrashLogger()

        @JvmStatic
        fun get(): CrashLogger = INSTANCE
    }
}
