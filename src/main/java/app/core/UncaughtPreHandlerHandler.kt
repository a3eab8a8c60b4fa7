package app.core

import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineExceptionHandler

internal class UncaughtPreHandlerHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
    CoroutineExceptionHandler {
    /**
     * `this` is a sentinel for "not looked up yet"; after the first lookup the slot holds the
     * Method or null.
     */
    private val _preHandler = atomic<Any?>(this)

    /** [Thread.getUncaughtExceptionPreHandler] or null */
    fun getPreHandlerMethod(): Method? {
        // A concurrent first call may repeat the reflective lookup; both calls store the same
        // result.
        _preHandler.value.let { if (it !== this) return it as Method? } // value is already known
        val method = runCatching {
            // looking up Thread.getUncaughtExceptionPreHandler via reflection
            val method = Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
            if (!Modifier.isPublic(method.modifiers) || !Modifier.isStatic(method.modifiers)) {
                return@runCatching null // fail if it is not present as a public static method
            }
            method
        }.getOrNull()
        _preHandler.value = method
        return method
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // the pre-handler is only used on API 26 and 27
        if (Build.VERSION.SDK_INT in 26..27) {
            val pre =
                getPreHandlerMethod()?.invoke(null) as? Thread.UncaughtExceptionHandler
            pre?.uncaughtException(Thread.currentThread(), exception)
        }
    }
}
