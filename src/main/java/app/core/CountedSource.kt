package app.core

/**
 * The default count iterates the whole sequence on every read; implementations may override it.
 */
interface CountedSource<out T> {
    /**
     * Sequence of the items
     */
    val items: Sequence<T>

    /**
     * Number of items
     */
    val count: Int
        get() = items.count()
}
