/*
 * Builds a ManagedCoroutineScope on Dispatchers.Main.immediate combined with b5l.b(). It falls
 * back to an empty context when getting the main dispatcher throws qse or IllegalStateException.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers

object ScopeFactory {
    fun create(): ManagedCoroutineScope {
        val dispatcher: CoroutineContext =
            try {
                Dispatchers.Main.immediate
            } catch (_: qse) {
                EmptyCoroutineContext
            } catch (_: IllegalStateException) {
                EmptyCoroutineContext
            }
        return ManagedCoroutineScope(dispatcher + b5l.b())
    }
}
