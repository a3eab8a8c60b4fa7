/*
 * An AbstractCollection base whose size forwards to the abstract count.
 */
package app.core

import java.util.AbstractCollection

/**
 * 由子类给出元素个数的只读集合基类。
 */
abstract class SizedCollection<E> : AbstractCollection<E>(), Collection<E> {
    abstract val count: Int

    override val size: Int get() = count
}
