/*
 * Coroutine context element carrying a velocity; the companion Key lets code fetch it with
 * context[FlingScope].
 */
package app.core

import kotlin.coroutines.CoroutineContext

internal interface FlingScope : CoroutineContext.Element {
    val velocity: Float

    companion object Key : CoroutineContext.Key<FlingScope>

    override val key: CoroutineContext.Key<*>
        get() = FlingScope
}
