/*
 * Adapts a per-item callback to an index-only function by looking up the item in the list before
 * calling it.
 */
package com.beltelix.app.wedevotebible.groups.prayer

class IndexedItemContent<T>(
    private val lastRenderedItemContent: (Int, T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return this.lastRenderedItemContent.invoke(index, this.items.get(index))
    }
}
