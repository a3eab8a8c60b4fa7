/*
 * Builds main-thread Handlers, preferring asynchronous ones whose messages are not held back by
 * sync barriers, and wraps the main looper's handler as a shared scheduler.
 */
package app.core

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Any throwable while building it leaves this null, so callers must handle a missing scheduler.
 */
@JvmField
val mainScheduler: MainDispatcherBase? = run {
    try {
        HandlerScheduler(createHandler(Looper.getMainLooper(), true))
    } catch (throwable: Throwable) {
        null
    }
}

fun createHandler(looper: Looper, async: Boolean): Handler {
    if (!async) {
        return Handler(looper)
    }

    // On API 28 and up, the static createAsync is invoked with a null receiver. Older versions use
    // the hidden three-argument constructor and fall back to a synchronous Handler only when that
    // constructor is missing.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val createAsync = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
        createAsync.invoke(null, looper) as Handler
    } else {
        val constructor = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType,
            )
        } catch (e: NoSuchMethodException) {
            return Handler(looper)
        }
        constructor.newInstance(looper, null, true)
    }
}

fun createScheduler(handler: Handler, name: String?): MainDispatcherBase = HandlerScheduler(handler, name)

@Volatile
private var choreographer: Choreographer? = null
