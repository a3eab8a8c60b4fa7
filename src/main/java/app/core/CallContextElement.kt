package app.core

import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context element that carries a call's [CoroutineContext].
 */
internal class CallContextElement(
    val callContext: CoroutineContext
) : CoroutineContext.Element {
    override val key: CoroutineContext.Key<*>
        get() = Key

    /**
     * Because the companion is the Key, context[CallContextElement] returns this element.
     */
    companion object Key : CoroutineContext.Key<CallContextElement>
}
