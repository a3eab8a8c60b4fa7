package app.core

/**
 * ## IterableSizeOrNull
 * Returns size if exists. Otherwise, it's null
 */
fun <T> Iterable<T>.sizeOrNull(): Int? = (this as? Collection<*>)?.size

/**
 * ## IterableSizeOrDefault
 * Returns size if exists. Otherwise, it's the given value.
 */
inline fun <T> Iterable<T>.sizeOrDefault(default: Int): Int = (this as? Collection<*>)?.size ?: default

/**
 * ## IterableFlatten
 * Returns a single list of all elements of each `Iterable<T>` within the `Iterable<Iterable<T>>`
 *
 * ### Parameters:
 * - **`this`** (`Iterable<Iterable<T>>`) - instance to transform
 *
 * ### Returns:
 * - `List<T>` - flattened `Iterable<Iterable<T>>`
 */
inline fun <T> Iterable<Iterable<T>>.flatten(): List<T> {
    // Elements keep outer order, then inner order; an empty outer iterable or all-empty inner ones
    // yield an empty list. Example: [[1, 2], [], [3]] gives [1, 2, 3].
    val result = ArrayList<T>()
    for (element in this) {
        result.addAll(element)
    }
    return result
}
