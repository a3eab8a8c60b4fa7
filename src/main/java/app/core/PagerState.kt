package app.core

class PagerState(currentPage: Int, currentPageOffsetFraction: Float, val state: PagerMeasureState) {

    private val pageIndexState = IntStateFactory.create(currentPage)
    private val offsetState = FloatStateFactory.create(currentPageOffsetFraction)

    val currentPageOffset: Float
        get() = offsetState.floatValue
    val prefetchState =
        PrefetchState(
            currentPage,
            30,
            100,
        )
    private var hasMeasured = false
    private var lastKey: Any? = null

    fun scrollByDelta(delta: Int) {
        val currentOffset = currentPageOffset
        // A zero page size yields no offset change instead of dividing by zero
        val pagesOffset = if (state.pageSize == 0) 0f else delta.toFloat() / state.pageSize
        val newOffset = currentOffset + pagesOffset
        setOffsetFraction(newOffset)
    }

    fun getPageIndex(): Int = pageIndexState.intValue

    /**
     * Maps a predicted index with its index in the new list based on the item's key.
     * If the key was not found then it will fall back to the predicted index.
     */
    fun findIndexForItem(itemProvider: LazyItemProvider, index: Int): Int {
        // lastKey comes from the latest measure, or is null after scrollToPage.
        val currentIndex = LazyItemIndexer.findIndex(itemProvider, lastKey, index)
        if (index != currentIndex) {
            setPageIndex(currentIndex)
            prefetchState.onPageChanged(index)
        }
        return currentIndex
    }

    fun scrollToPage(index: Int, offsetFraction: Float) {
        setPageAndOffset(index, offsetFraction)
        // Cleared so the next findIndexForItem does not look up the key from before this jump.
        lastKey = null
    }

    fun setPageIndex(page: Int) {
        pageIndexState.intValue = page
    }

    fun setOffsetFraction(offsetFraction: Float) {
        offsetState.floatValue = offsetFraction
    }

    /**
     * The page is set and the prefetcher notified before the offset changes.
     */
    fun setPageAndOffset(page: Int, offsetFraction: Float) {
        setPageIndex(page)
        prefetchState.onPageChanged(page)
        setOffsetFraction(offsetFraction)
    }

    fun updateOffsetFraction(offsetFraction: Float) {
        setOffsetFraction(offsetFraction)
    }

    fun onMeasured(measureResult: PagerMeasureResult) {
        // Recorded on every measure, so it becomes null when no page is visible.
        lastKey = measureResult.firstVisiblePage?.key

        // Empty results are ignored until a measure has shown pages; after that, an empty one
        // resets to page 0.
        if (hasMeasured || measureResult.visiblePages.isNotEmpty()) {
            hasMeasured = true
            // notify prefetcher and propagate first visible index
            val currentIndex = measureResult.firstVisiblePage?.index ?: 0
            setPageAndOffset(currentIndex, measureResult.pageOffsetFraction)
        }
    }
}
