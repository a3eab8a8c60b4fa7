package app.core

import android.util.Log

/** Writes log lines at or above a level to Android's log. */
class LevelLogger(private val logLevel: LogPriority) : AbstractLogger() {
    override fun isLoggable(priority: LogPriority, tag: String?): Boolean = priority >= logLevel

    override fun performLog(priority: LogPriority, tag: String?, throwable: Throwable?, message: String?) {
        val text = listOfNotNull(message, throwable?.let(Log::getStackTraceString)).joinToString("\n")
        Log.println(priority.androidPriority(), tag ?: "App", text)
    }

    private fun LogPriority.androidPriority(): Int = when (this) {
        LogPriority.VERBOSE -> Log.VERBOSE
        LogPriority.DEBUG -> Log.DEBUG
        LogPriority.INFO -> Log.INFO
        LogPriority.WARNING -> Log.WARN
        LogPriority.ERROR -> Log.ERROR
        else -> Log.ASSERT
    }
}
