/*
 * Adapts a LazyListState into a LazyListInfo whose Density queries are delegated to the given
 * density.
 */
package app.core

fun LazyListState.createLazyListInfo(density: Density): LazyListInfo {
    val listState = this
    return object : LazyListInfo, Density by density {
        override val totalCount get() = listState.layoutInfo.totalItemsCount
        override val firstItemIndex: Int get() = listState.layoutInfo.items.firstOrNull()?.index ?: 0

        override fun scrollTo(index: Int, offset: Int) {
            listState.scrollTo(index, offset, true)
        }

        /**
         * Returns the pixel offset of an item position relative to the viewport. Laid-out items
         * use their measured offset, and other items are extrapolated. Example: averageScore 50,
         * first visible index 2 at offset 10, target 6 with targetOffset 5 gives 50*4-10+5 = 195.
         * An empty layout returns 0 and ignores targetOffset.
         */
        override fun offsetOf(targetIndex: Int, targetOffset: Int): Int {
            val layoutInfo = listState.layoutInfo
            if (layoutInfo.items.isEmpty()) return 0
            val firstVisibleIndex = firstVisibleIndex
            return if (targetIndex in firstVisibleIndex..layoutInfo.items.last().index) {
                layoutInfo.items.firstOrNull { it.index == targetIndex }?.offset ?: 0
            } else {
                // target not laid out: estimate from the average item size
                layoutInfo.averageScore * (targetIndex - firstVisibleIndex) - firstVisibleOffset
            } + targetOffset
        }

        override val firstVisibleIndex get() = listState.firstVisibleItemIndex
        override val firstVisibleOffset get() = listState.firstVisibleItemScrollOffset
    }
}
