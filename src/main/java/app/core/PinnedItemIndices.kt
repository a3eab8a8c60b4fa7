/*
 * Collects the item indices to keep composed: pinned items resolved to their current index,
 * followed by the beyond-bounds range clipped to the last item.
 */
package app.core

fun LazyItemProvider.collectPinnedIndices(
    pinnedItemList: PinnedItemList,
    beyondBoundsInfo: LazyListBeyondBoundsInfo,
): List<Int> = buildList {
    if (!beyondBoundsInfo.hasAny() && pinnedItemList.isEmpty()) return@buildList

    val beyondBoundsRange = if (beyondBoundsInfo.hasAny()) {
        beyondBoundsInfo.start..minOf(beyondBoundsInfo.end, this@collectPinnedIndices.itemCount - 1)
    } else {
        IntRange.EMPTY
    }
    repeat(pinnedItemList.size) {
        val index = pinnedItemList[it]
        val actualIndex = LazyItemIndexer.getIndex(this@collectPinnedIndices, index.key, index.index)
        // Pinned indices already inside the beyond-bounds range are skipped, so addAll below adds
        // no duplicates. Indices outside 0 until itemCount are dropped.
        if (actualIndex !in beyondBoundsRange && actualIndex in 0 until this@collectPinnedIndices.itemCount) {
            add(actualIndex)
        }
    }
    addAll(beyondBoundsRange.toList())
}
