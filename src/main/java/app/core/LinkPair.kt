package app.core

/**
 * Immutable: withNext and withPrevious return a new pair. NotInitialized is compared by identity.
 */
class LinkPair(
    val previous: Any = NotInitialized,
    val next: Any = NotInitialized,
) {
    /**
     * true if [next] was set, false while it is still [NotInitialized]
     */
    fun hasNext(): Boolean = next !== NotInitialized

    /**
     * true if [previous] was set, false while it is still [NotInitialized]
     */
    fun hasPrevious(): Boolean = previous !== NotInitialized

    fun withNext(newNext: Any): LinkPair = LinkPair(previous, newNext)

    fun withPrevious(newPrevious: Any): LinkPair = LinkPair(newPrevious, next)
}
