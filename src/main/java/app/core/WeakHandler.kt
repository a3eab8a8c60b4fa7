package app.core

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

/** A main-looper handler that holds its owner (a screen, a dialog) weakly, so pending messages do not keep it alive. */
open class WeakHandler<T>(owner: T) : Handler(Looper.getMainLooper()) {
    private val ref = WeakReference(owner)

    fun get(): T? = ref.get()

    @Suppress("UNCHECKED_CAST")
    fun getOwner(): T = ref.get() as T
}
