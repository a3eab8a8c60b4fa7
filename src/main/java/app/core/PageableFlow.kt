package app.core

/**
 * An [ElementSequence] with [take] and [drop] operations.
 *
 * @param T the type of the elements.
 */
public interface PageableFlow<T> : ElementSequence<T> {

    public fun take(n: Int): ElementSequence<T>

    public fun drop(n: Int): ElementSequence<T>
}
