/*
 * Forwards log messages to a LogWriter created once, at construction, with enablement chosen from
 * the app's debuggable flag or forceDebug.
 */
package app.core

import android.content.Context
import android.content.pm.ApplicationInfo

internal class DebugLogger(
    context: Context,
) : MessageLogger {

    /**
     * True when the application info carries the debuggable flag.
     */
    private val debuggable = context.applicationInfo.flags and
            ApplicationInfo.FLAG_DEBUGGABLE != 0

    var forceDebug = false

    private val logger = LogWriter
        .create(debuggable || forceDebug)

    override fun log(message: String) {
        logger.log(message)
    }

}
