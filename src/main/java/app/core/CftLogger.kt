package app.core

/** The server-config (CFT) log: lines are written only while the caller's show flag is on. */
object CftLogger {
    private const val TAG = "CFT"

    fun log(show: Boolean, message: String) {
        if (show) AppLogger.info(TAG, message)
    }

    /** Errors are written when shown or when always is set. */
    fun error(show: Boolean, message: String, always: Boolean, throwable: Throwable?) {
        if (show || always) AppLogger.error(message, throwable, TAG)
    }
}
