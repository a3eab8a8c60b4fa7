/*
 * Wraps a feed comparator and breaks its ties by feedId ascending. Feeds only compare equal when
 * both keys match.
 */
package app.core

import com.beltelix.app.wedevotebible.model.Feed

class ThenByFeedIdComparator(
    private val comparator: Comparator<Feed>,
) : Comparator<Feed> {
    override fun compare(a: Feed, b: Feed): Int {
        val primary = comparator.compare(a, b)
        if (primary != 0) return primary
        return compareValues(a.feedId, b.feedId)
    }
}
