package app.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers the app runs its work on: main thread, blocking I/O, background computing. */
object AppDispatchers {
    @JvmStatic
    val main: CoroutineDispatcher get() = Dispatchers.Main

    @JvmStatic
    val io: CoroutineDispatcher get() = Dispatchers.IO

    @JvmStatic
    val background: CoroutineDispatcher get() = Dispatchers.Default

    /** The dispatcher for general work (background computing). */
    @JvmStatic
    fun get(): CoroutineDispatcher = background
}
