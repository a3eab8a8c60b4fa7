package app.core

/**
 * A value class that conditionally wraps its content in a list.
 */
@JvmInline
internal value class InlineList<E>(private val holder: Any? = null) {

    /**
     * Appends the specified [element] to this list.
     */
    operator fun plus(element: E): InlineList<E> {
        // Holds nothing as null, one element bare, and two or more in an ArrayList, avoiding a
        // list allocation for a single item.
        return if (holder == null) {
            InlineList(element)
        } else if (holder is ArrayList<*>) {
            // Adding mutates the shared ArrayList in place, so earlier InlineList copies see the
            // new element too.
            @Suppress("UNCHECKED_CAST")
            (holder as ArrayList<E>).add(element)
            InlineList(holder)
        } else {
            // Going from one element to two allocates the list with room for four.
            ArrayList<Any?>(4).apply {
                add(holder)
                add(element)
            }.let { InlineList(it) }
        }
    }
}
