/*
 * Presents a MutableSet of one type as a MutableSet of another by converting elements on the fly.
 * Every read and write goes straight to the backing set: incoming elements are mapped with convert
 * and outgoing ones with convertTo. Changes made through either the view or the backing set show
 * up in the other.
 */
package app.core

/**
 * The two functions must be inverses and keep distinct values distinct, or lookups and removals
 * through this view miss elements the delegate holds.
 */
internal open class ConvertingSet<From : Any, To : Any>(
    private val delegate: MutableSet<From>,
    private val convertTo: (From) -> To,
    private val convert: (To) -> From,
) : MutableSet<To> {
    private val initialSize = delegate.size

    override val size: Int
        get() = delegate.size

    override fun add(element: To): Boolean {
        return delegate.add(convert(element))
    }

    override fun addAll(elements: Collection<To>): Boolean {
        return delegate.addAll(elements.convertToDelegate())
    }

    override fun clear() {
        delegate.clear()
    }

    override fun contains(element: To): Boolean {
        return delegate.contains(convert(element))
    }

    override fun containsAll(elements: Collection<To>): Boolean {
        return delegate.containsAll(elements.convertToDelegate())
    }

    /**
     * Compares the converted copy with any Set in both directions, so element order and the
     * concrete set type do not matter.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is Set<*>) {
            return false
        }

        val converted = delegate.convertFromDelegate()
        return other.containsAll(converted) && converted.containsAll(other)
    }

    override fun hashCode(): Int {
        return delegate.hashCode()
    }

    override fun isEmpty(): Boolean {
        return delegate.isEmpty()
    }

    /**
     * Removing through this iterator deletes the current element from the delegate.
     */
    override fun iterator(): MutableIterator<To> {
        return object : MutableIterator<To> {
            private val delegateIterator = delegate.iterator()

            override fun hasNext(): Boolean {
                return delegateIterator.hasNext()
            }

            override fun next(): To {
                return convertTo(delegateIterator.next())
            }

            override fun remove() {
                delegateIterator.remove()
            }
        }
    }

    override fun remove(element: To): Boolean {
        return delegate.remove(convert(element))
    }

    override fun removeAll(elements: Collection<To>): Boolean {
        return delegate.removeAll(elements.convertToDelegate())
    }

    override fun retainAll(elements: Collection<To>): Boolean {
        return delegate.retainAll(elements.convertToDelegate())
    }

    override fun toString(): String {
        return delegate.convertFromDelegate().toString()
    }

    /**
     * Bulk operations first convert the whole argument into a new list.
     */
    open fun Collection<To>.convertToDelegate(): Collection<From> {
        return map { convert(it) }
    }

    open fun Collection<From>.convertFromDelegate(): Collection<To> {
        return map { convertTo(it) }
    }
}
