/*
 * Identifies context elements by key, where a derived key takes its base from the key passed in
 * and converts elements through the supplied cast.
 */
package app.core

import app.core.ExecutionContext.Element
import app.core.ExecutionContext.Key

abstract class ContextKey<B : Element, E : B>(
    baseKey: Key<B>,
    val safeCast: Function1<Element, E?>
) : Key<E> {
    /**
     * Unwraps one level, so chained keys all share the outermost non-ContextKey base.
     */
    val baseKey: Key<*> = if (baseKey is ContextKey) baseKey.baseKey else baseKey

    fun isKeyOf(key: Key<*>): Boolean = key === this || baseKey === key

    fun tryCast(element: Element): E? = safeCast(element)
}
