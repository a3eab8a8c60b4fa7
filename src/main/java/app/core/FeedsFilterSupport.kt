package app.core

import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.MyGroupReply
import java.time.ZonedDateTime

/** The feeds filter's choices: all feeds or mine; of mine, posts, replies or liked; and the time window. */
enum class StatusFilter { All, Mine }
enum class ContentType { Posts, Replies, Liked }
enum class TimeFilter { Week, Month, All }

typealias FeedsView = StatusFilter
typealias MineOption = ContentType
typealias TimeWindow = TimeFilter

object FeedsFilterDefaults {
    val mineOptions: List<MineOption> = ContentType.entries
}

/** One page of a filtered query: the feeds and replies up to the page's end, whether more follow, and whose they are. */
data class GroupFeedPage(val userId: String, val feeds: List<Feed>, val replies: List<MyGroupReply>, val hasMore: Boolean)

object FeedFilterMappers {
    fun toFeedView(status: StatusFilter): StatusFilter = status
    fun toFeedTab(type: ContentType): ContentType = type
}

object FeedsFilterPolicy {
    /** All feeds of all time: the list the screen keeps itself (no filtered query). */
    fun isInWindow(status: StatusFilter, time: TimeFilter): Boolean = status == StatusFilter.All && time == TimeFilter.All

    /** The window's start in seconds (a week or a month before [now]); null for all time. */
    fun getWindowExpiry(time: TimeFilter, now: ZonedDateTime): Long? = when (time) {
        TimeFilter.Week -> now.minusWeeks(1).toEpochSecond()
        TimeFilter.Month -> now.minusMonths(1).toEpochSecond()
        TimeFilter.All -> null
    }

    /** Fetches [offset], then a page further each time while a page shows nothing new and more follow. */
    fun <T> fetchUntilVisible(offset: Int, pageSize: Int, fetch: (Int) -> T, hasVisibleItems: (T) -> Boolean, hasMore: (T) -> Boolean): Pair<Int, T> {
        var at = offset
        var page = fetch(at)
        while (!hasVisibleItems(page) && hasMore(page)) {
            at += pageSize
            page = fetch(at)
        }
        return at to page
    }
}

object FeedsFilterTags {
    fun mine(name: String) = "feedsFilter.mine.$name"
    fun reply(index: Int) = "feedsFilter.reply.$index"
    fun window(name: String) = "feedsFilter.window.$name"
    fun cell(index: Int) = "feedsFilter.cell.$index"
}
