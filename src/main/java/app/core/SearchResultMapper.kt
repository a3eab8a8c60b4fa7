/*
 * Calls transform with the index and the item found at that index.
 */
package app.core

class SearchResultMapper<T>(
    private val transform: (Int, T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = transform(index, items[index])
}
