package app.core

internal fun <T> findSegmentIndex(segments: ItemVector<AudioTrackInfo<T>>, itemIndex: Int): Int {
    return searchSegmentIndex(segments, itemIndex)
}

/**
 * Finds the index of the segment that contains [itemIndex] by binary search
 * over the segments' first item indices.
 */
private fun <T> searchSegmentIndex(segments: ItemVector<AudioTrackInfo<T>>, itemIndex: Int): Int {
    // Segments must be sorted by firstItemIndex for the halving to be valid.
    var lo = 0
    var hi = segments.size - 1
    while (lo < hi) {
        val mid = (hi - lo) / 2 + lo
        val v = (segments.content[mid] as AudioTrackInfo<T>).firstItemIndex
        if (v == itemIndex) {
            return mid
        }
        if (v < itemIndex) {
            lo = mid + 1
            // mid < hi, so lo stays in bounds; if the next segment starts after itemIndex, mid
            // contains it.
            if (itemIndex < (segments.content[lo] as AudioTrackInfo<T>).firstItemIndex) {
                return mid
            }
        } else {
            hi = mid - 1
        }
    }
    return lo
}
