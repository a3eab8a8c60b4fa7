/*
 * Records the keys of the item indices in nearestRange, clipped to the content size, so a key can
 * be mapped to its index and an index to its key. The constructor walks each interval that
 * overlaps the range, and fillItems writes each item's key into the lookup map and into an array
 * offset by startIndex. An unknown key gives -1, and an index outside the range gives null.
 */
package app.core

import androidx.compose.foundation.lazy.layout.getDefaultLazyLayoutKey
import kotlin.math.max
import kotlin.math.min

internal class LazyItemList(
    nearestRange: IntRange,
    intervalContent: LazyListIntervalContent<*>,
) : IndexedCollection {
    private val lookup: KeyIndexMap
    private val items: Array<Any?>
    private val startIndex: Int

    init {
        val intervals = intervalContent.intervals
        val first = nearestRange.first
        require(first >= 0) { "negative nearestRange.first" }
        // For example, a range of 5..30 over 10 items is clipped to 5..9.
        val last = min(nearestRange.last, intervals.size - 1)
        // A range that starts past the last item leaves both the map and the array empty.
        if (last < first) {
            this.lookup = emptyKeyIndexMap()
            this.items = emptyArray()
            this.startIndex = 0
        } else {
            val mapBuilder = KeyIndexMapBuilder(last - first + 1)
            val itemArray = arrayOfNulls<Any>(last - first + 1)
            this.items = itemArray
            this.startIndex = first
            this.lookup = mapBuilder
            intervals.forEach(first, last) { interval ->
                fillItems(first, last, mapBuilder, this, interval)
            }
        }
    }

    override fun indexOf(key: Any): Int {
        val index = lookup.find(key)
        return if (index >= 0) {
            lookup.indices.get(index)
        } else {
            -1
        }
    }

    override fun valueAt(index: Int): Any? = items.getOrNull(index - startIndex)

    companion object {
        private fun fillItems(
            startIndex: Int,
            endIndex: Int,
            builder: KeyIndexMapBuilder,
            list: LazyItemList,
            interval: IntervalList.Interval<out LazyListIntervalContent.Interval>,
        ) {
            val keySelector = interval.value.key
            // Clips the range to this interval in its own indices: an interval starting at 8 with
            // size 5 and a range of 5..10 gives 0..2.
            val relativeStart = max(startIndex, interval.startIndex) - interval.startIndex
            val relativeEnd = min(endIndex, interval.startIndex + interval.size - 1) - interval.startIndex
            for (relativeIndex in relativeStart..relativeEnd) {
                val absoluteIndex = interval.startIndex + relativeIndex
                // Without a key selector, the default key is built from the absolute index.
                val key = keySelector?.invoke(relativeIndex) ?: getDefaultLazyLayoutKey(absoluteIndex)
                builder.put(key, absoluteIndex)
                list.items.set(absoluteIndex - list.startIndex, key)
            }
        }
    }
}
