/*
 * Fans log calls out to a shared list of AbstractLogger sinks. plant adds a sink, and each level
 * helper forwards to log with its LogPriority. log asks isLoggable before dispatch writes to every
 * sink, so nothing is logged until at least one sink has been planted.
 */
package app.core

object AppLogger {
    val antilogs = SharedList<AbstractLogger>()

    fun plant(antilog: AbstractLogger) {
        antilogs.insert(antilog)
    }

    /**
     * Debug — 调试信息
     */
    fun debug(
        message: String,
        throwable: Throwable? = null,
        tag: String? = null,
    ) {
        log(LogPriority.DEBUG, tag, throwable, message)
    }

    /**
     * Error — 错误日志
     */
    fun error(
        message: String,
        throwable: Throwable? = null,
        tag: String? = null,
    ) {
        log(LogPriority.ERROR, tag, throwable, message)
    }

    /**
     * Info — 关键事件
     */
    fun info(
        message: String,
        throwable: Throwable? = null,
        tag: String? = null,
    ) {
        log(LogPriority.INFO, tag, throwable, message)
    }

    /**
     * Verbose 日志 — 细粒度追踪信息
     */
    fun verbose(
        message: String,
        throwable: Throwable? = null,
        tag: String? = null,
    ) {
        log(LogPriority.VERBOSE, tag, throwable, message)
    }

    /**
     * Warn — 潜在问题
     */
    fun warn(
        message: String,
        throwable: Throwable? = null,
        tag: String? = null,
    ) {
        log(LogPriority.WARNING, tag, throwable, message)
    }

    fun log(
        priority: LogPriority,
        tag: String?,
        throwable: Throwable?,
        message: String,
    ) {
        // The message goes to every planted sink as soon as any one sink accepts the priority and
        // tag; dispatch does not ask isLoggable again for each sink.
        if (isLoggable(priority, tag)) {
            dispatch(priority, tag, throwable, message)
        }
    }

    fun isLoggable(
        priority: LogPriority,
        tag: String?,
    ): Boolean {
        if (antilogs.isEmpty()) {
            return false
        }
        // Stops at the first sink that accepts; the result is false only when no sink does.
        for (antilog in antilogs) {
            val loggable = antilog.isLoggable(priority, tag)
            if (loggable) {
                return true
            }
        }
        return false
    }

    fun dispatch(
        priority: LogPriority,
        tag: String?,
        throwable: Throwable?,
        message: String,
    ) {
        for (antilog in antilogs) {
            antilog.performLog(priority, tag, throwable, message)
        }
    }

    /** Info with the tag first, as `AppLogger.info("APP", "...")`. */
    fun info(tag: String, message: String) {
        log(LogPriority.INFO, tag, null, message)
    }

    /** Debug with the tag first, as `AppLogger.log("Msg", "...")`. */
    fun log(tag: String, message: String) {
        // This overload is picked only when both arguments are strings, and it logs at DEBUG, not
        // INFO.
        log(LogPriority.DEBUG, tag, null, message)
    }
}
