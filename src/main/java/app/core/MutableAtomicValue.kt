/*
 * A writable atomic value that is also a flow, adding compare-and-set updates.
 */
package app.core

interface MutableAtomicValue<T> : AtomicValue<T>, MutableFlow<T> {
    override var value: T
    fun compareAndSet(expect: T, update: T): Boolean
}
