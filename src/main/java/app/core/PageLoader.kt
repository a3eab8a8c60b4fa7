/*
 * Loads a list of page items from an optional current offset.
 */
package app.core

interface PageLoader {

    fun loadItems(currentOffset: Int?): List<PageItem>

}
