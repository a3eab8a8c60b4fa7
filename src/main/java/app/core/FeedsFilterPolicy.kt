/*
 * Holds feed-filter helpers. One loop re-fetches with a growing limit until a result is non-empty
 * or upstream reports no more. Other wrappers pass a FilterView or WindowSpec through
 * FeedFilterMapper and then query FeedPager.
 */
package app.core

import java.time.ZonedDateTime
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal object FeedsFilterPolicy {
    /**
     * Keep growing the limit until the view has visible rows or upstream is exhausted.
     */
    suspend fun <R> fetchUntilVisible(
        firstLimit: Int,
        step: Int,
        fetch: suspend (limit: Int) -> R,
        isEmpty: (R) -> Boolean,
        hasMore: (R) -> Boolean,
    ): Pair<Int, R> {
        // A step of zero would refetch the same limit forever, so a non-positive step throws
        // IllegalArgumentException before any fetch.
        require(step > 0)
        var limit = firstLimit

        var result = fetch(limit)
        // With firstLimit 20 and step 10, an empty first result with more upstream fetches 30,
        // then 40, and so on, stopping at the first non-empty result or when hasMore is false.
        while (isEmpty(result) && hasMore(result)) {
            // Throws CancellationException if the coroutine was cancelled, so the loop stops
            // between fetches.
            currentCoroutineContext().ensureActive()
            limit += step
            result = fetch(limit)
        }
        // The limit that produced the returned result comes back with it, so callers can carry on
        // from that size.
        return limit to result
    }

    fun defaultTabs(): List<FeedType> = listOf(FeedType.Posts, FeedType.Replies, FeedType.Liked)

    fun isInWindow(view: FilterView, window: WindowSpec): Boolean =
        FeedPager.isUnfiltered(
            FeedFilterMapper.toFilter(view),
            FeedFilterMapper.toTimeWindow(window),
        )

    /**
     * Splits now into epoch seconds and a LocalTimeZone from its zone id, then returns FeedPager's
     * window start unchanged, including null.
     */
    fun getWindowExpiry(window: WindowSpec, now: ZonedDateTime): Long? {
        val timeWindow = FeedFilterMapper.toTimeWindow(window)
        return FeedPager.startOfWindow(
            timeWindow,
            now.toEpochSecond(),
            LocalTimeZone.fromId(now.zone.id),
        )
    }
}
