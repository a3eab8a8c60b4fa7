/*
 * Lazily builds one shared AppLogger for the process with double-checked locking: the volatile
 * field is read without a lock, and only if it is null is it checked again inside
 * synchronized(this) before a DefaultAppLogger is created.
 */
package app.core

import android.app.Application

object AppLoggerProvider {

    @Volatile
    private var logger: AppLogger? = null

    private fun logError(
        message: String,
        error: Throwable
    ) {
        StorageHandle.logger(false).error(message, error)
    }

    fun getLogger(application: Application): AppLogger {
        return logger ?: synchronized(this) {
            logger ?: run {
                val created =
                    DefaultAppLogger(
                        tag = 577365562050,
                        storageLogger = ::logError,
                        sink = LogcatSink(application),
                    )
                // The instance is stored before it is returned, so later callers take the fast
                // path and never build a second logger.
                logger = created
                created
            }
        }
    }

}
