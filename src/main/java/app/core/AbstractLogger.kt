/*
 * Base logger whose log method hands each call straight to the subclass's performLog without
 * checking isLoggable, which by default allows every priority and tag.
 */
package app.core

abstract class AbstractLogger {

    open fun isLoggable(priority: LogPriority, tag: String?): Boolean {
        return true
    }

    abstract fun performLog(priority: LogPriority, tag: String?, throwable: Throwable?, message: String?)

    fun log(priority: LogPriority, tag: String?, throwable: Throwable?, message: String?) {
        performLog(priority, tag, throwable, message)
    }

}
