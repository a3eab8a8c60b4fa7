/*
 * Builds the sticky items drawn over a lazy list. Each index chosen by the layout is taken from
 * the positioned items or measured fresh. The item is then given a sticking offset, marked
 * selected and placed. mainAxisOffset reads the item's first packed offset along the list's axis.
 */
package app.core

val MeasuredItem.mainAxisOffset: Int
    get() {
        val sizeOrItemSpacing = getItemOffset(0)
        // The packed offset holds two values: y is read for vertical lists and x otherwise.
        return if (isVertical) OffsetPacking.y(sizeOrItemSpacing) else OffsetPacking.x(sizeOrItemSpacing)
    }

fun <T : MeasuredItem> StickyItemsLayout?.measureWithStickyItems(
    firstVisibleItemIndex: Int,
    lastVisibleItemIndex: Int,
    positionedItems: MutableList<T>,
    stickyItems: IndexList,
    beforeContentPadding: Int,
    afterContentPadding: Int,
    layoutWidth: Int,
    layoutHeight: Int,
    getAndMeasure: (Int) -> T
): List<T> {
    // Returns an empty list when there is no layout, nothing is positioned, or no index is sticky.
    if (this != null && positionedItems.isNotEmpty() && stickyItems.size != 0) {
        val indices = this.findStickingIndices(firstVisibleItemIndex, lastVisibleItemIndex, stickyItems)
        val result = ArrayList<T>()
        // Collects every positioned sticky item before any are removed below, so the offset
        // calculation sees all of them.
        val stickingItems = ArrayList<T>(positionedItems.size)
        for (i in 0 until positionedItems.size) {
            val item = positionedItems[i]
            if (stickyItems.contains(item.index)) {
                stickingItems.add(item)
            }
        }
        val content = indices.content
        for (i in 0 until indices.size) {
            val index = content[i]
            val itemIndex = positionedItems.indexOfFirst { it.index == index }
            val item = if (itemIndex == -1) {
                getAndMeasure(index)
            } else {
                // Taking the item out of the caller's list means positionedItems no longer holds
                // any item returned here as sticky.
                positionedItems.removeAt(itemIndex)
            }
            val mainAxisPosition = this.calculateStickingOffset(
                stickingItems,
                index,
                item.contentType,
                // Items that were not positioned yet have no offset to start from
                if (itemIndex == -1) Int.MIN_VALUE else item.mainAxisOffset,
                beforeContentPadding,
                afterContentPadding,
                layoutWidth,
                layoutHeight
            )
            item.setSelected(true)
            // The item goes at the computed main-axis position with a cross-axis offset of 0.
            item.placeAt(mainAxisPosition, 0, layoutWidth, layoutHeight)
            result.add(item)
        }
        return result
    }
    return emptyList()
}
