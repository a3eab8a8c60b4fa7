package app.core

import java.util.AbstractSet

abstract class SizedAbstractSet<E : Any> : AbstractSet<E>(), Set<E> {
    /**
     * Final, so size always equals count() in every subclass.
     */
    final override val size: Int
        get() = count()

    /** Number of elements, reported as [size]. */
    abstract fun count(): Int
}
