package app.core

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The app's handler for uncaught coroutine failures and its error-code messages: the same work as
 * CrashReporter, under the name screens use (`ErrorHandler.x` or `ErrorHandler.instance.x`).
 */
object ErrorHandler {
    @JvmStatic
    val instance: ErrorHandler
        get() = this

    /** Put in a coroutine context so uncaught failures go to [handleThrowable]. */
    @JvmStatic
    val handler: CoroutineExceptionHandler
        @JvmName("defaultHandler") get() = CrashReporter.handler

    @JvmStatic
    val exceptionHandler: CoroutineExceptionHandler
        get() = CrashReporter.handler

    @JvmStatic
    fun getHandler(): CoroutineExceptionHandler = CrashReporter.handler

    /** The user-facing message for a result [code]; empty for 0 and 200. */
    @JvmStatic
    fun errorMessage(code: Int): String = CrashReporter.errorMessage(code)

    @JvmStatic
    fun handleThrowable(t: Throwable) = CrashReporter.handleThrowable(t)
}
