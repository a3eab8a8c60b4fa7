/*
 * An n2 of size 1 over one element: next and previous call a() or c(), shift e() by one, and
 * return the element.
 */
package app.core

import app.core.n2

internal class SingleElementIterator<out E>(
    private val element: E,
    index: Int,
) : n2<E>(index, 1) {
    override fun next(): E {
        a()
        g(e() + 1)
        return element
    }

    override fun previous(): E {
        c()
        g(e() - 1)
        return element
    }
}
