package app.core

import com.beltelix.app.wedevotebible.model.Comment
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.FeedType
import com.beltelix.app.wedevotebible.model.GeneralStatus
import com.beltelix.app.wedevotebible.model.MyGroupReply
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime

/**
 * Paging logic for the square's feed and reply lists, computed from the rows a [FeedSource]
 * loads: filtering, de-duplication, sorting and page cutting happen here.
 */
object FeedPager {

    /** Supplies the feed and comment rows the pager works on. */
    interface FeedSource {
        /** Feeds merged after the loaded ones, de-duplicated by id. */
        fun preJoinFeeds(): List<Feed>

        fun comments(userId: String, createTimeFrom: Long?): List<Comment>

        fun feeds(userId: String?, createTimeFrom: Long?): List<Feed>

        /** Resolve a feed-avatar path to the URL the UI renders. */
        fun avatarUrl(path: String): String

        fun commentsByIds(commentIds: Set<String>): List<Comment>

        fun feedsByIds(feedIds: Set<String>): List<Feed>
    }

    /** A missing window start lets every creation time through. */
    fun isInWindow(
        windowStart: Long?,
        createTime: Long,
    ): Boolean =
        windowStart == null || createTime >= windowStart

    /** Latest create/update time among [me]'s normal likes on [feed], or null when there is none. */
    fun latestLikeTime(
        feed: Feed,
        me: String,
    ): Long? =
        (feed.likes ?: emptyList())
            .filter { it.userId == me && GeneralStatus.contentOf(it.likeStatus) == GeneralStatus.Normal }
            .maxOfOrNull { maxOf(it.lastUpdateTime, it.createTime) }

    /** A feed of a shown type, in normal status and inside the window. */
    fun isVisibleFeed(
        windowStart: Long?,
        feed: Feed,
    ): Boolean =
        FeedType.all.contains(feed.feedTypeEnum) &&
            feed.feedStatusEnum == GeneralStatus.Normal &&
            isInWindow(windowStart, feed.createTime)

    /** First non-empty trimmed line of the feed's text payload, or of its plain text. */
    fun firstLine(feed: Feed): String {
        val feedContent = feed.feedContentObj
        // A text payload wins over the plain text even when its lines are all blank, in which case
        // the result is an empty string.
        val content = feedContent.firstTextPayload()?.content ?: feedContent.text
        return content
            .lineSequence()
            .map { it.trim() }
            .firstOrNull { it.isNotEmpty() }
            ?: ""
    }

    /** Takes the first [pageSize] rows; more rows than that means another page follows. */
    fun page(
        rows: List<Feed>,
        pageSize: Int,
        userId: String,
    ): FeedPage =
        FeedPage(
            rows.take(pageSize),
            emptyList(),
            rows.size > pageSize,
            userId,
        )

    /** Joined feeds followed by pre-join feeds, keeping the first feed per id. */
    fun mergeDistinctById(
        joined: List<Feed>,
        preJoin: List<Feed>,
    ): List<Feed> =
        (if (preJoin.isEmpty()) joined else joined + preJoin).distinctBy { it.feedId }

    /**
     * Routes to the page for [view]: every visible feed, or, for the user's own view, their
     * posts, the feeds they liked (latest like first) or their replies.
     */
    fun queryFeeds(
        view: FeedView,
        mine: FeedTab,
        windowStart: Long?,
        me: String,
        limit: Int,
        source: FeedSource,
    ): FeedPage {
        // A zero or negative limit would give an empty page that still reports more rows, so it
        // fails fast instead.
        require(limit > 0)
        // The tie-breaks on createTime and feedId give a total order, so rows with equal orderTime
        // keep the same order from one page to the next.
        val newestFirst =
            compareByDescending<Feed> { it.orderTime }
                .thenByDescending { it.createTime }
                .thenByDescending { it.feedId }
        // The All view ignores the tab and never merges pre-join feeds.
        if (view == FeedView.All) {
            return page(
                source.feeds(null, windowStart)
                    .filter { isVisibleFeed(windowStart, it) }
                    .sortedWith(newestFirst),
                limit,
                me,
            )
        }
        return when (mine) {
            FeedTab.Posts ->
                page(
                    mergeDistinctById(source.feeds(me, windowStart), source.preJoinFeeds())
                        .filter { it.userId == me && isVisibleFeed(windowStart, it) }
                        .sortedWith(newestFirst),
                    limit,
                    me,
                )
            FeedTab.Liked ->
                page(
                    mergeDistinctById(source.feeds(null, windowStart), source.preJoinFeeds())
                        .filter { isVisibleFeed(windowStart, it) }
                        .mapNotNull { feed -> latestLikeTime(feed, me)?.let { feed to it } }
                        .sortedWith(
                            compareByDescending<Pair<Feed, Long>> { it.second }
                                .thenByDescending { it.first.feedId },
                        )
                        .map { it.first },
                    limit,
                    me,
                )
            FeedTab.Replies ->
                queryReplies(windowStart, me, limit, source)
        }
    }

    /**
     * The user's normal comments inside the window on visible feeds, newest first, each with
     * its feed and, for a reply, the parent comment it answers.
     */
    fun queryReplies(
        windowStart: Long?,
        me: String,
        limit: Int,
        source: FeedSource,
    ): FeedPage {
        val comments =
            source.comments(me, windowStart)
                .filter {
                    // The source's rows are checked again for owner, status and window, so the
                    // page never depends on how far the source narrowed its query.
                    it.userId == me &&
                        it.commentStatusEnum == GeneralStatus.Normal &&
                        (windowStart == null || it.createTime >= windowStart)
                }
                .distinctBy { it.commentId }
        // Feed ids are collected into a set so each feed is requested once however many comments
        // point at it.
        val feedIds = comments.mapTo(HashSet()) { it.feedId }
        val feedsById =
            mergeDistinctById(
                source.feedsByIds(feedIds),
                source.preJoinFeeds().filter { it.feedId in feedIds },
            )
                .filter { FeedType.all.contains(it.feedTypeEnum) && it.feedStatusEnum == GeneralStatus.Normal }
                .associateBy { it.feedId }
        val sorted =
            comments
                .filter { feedsById.containsKey(it.feedId) }
                .sortedWith(
                    compareByDescending<Comment> { it.createTime }
                        .thenByDescending { it.commentId },
                )
        val pageRows = sorted.take(limit)
        // Parents are fetched only for the comments on this page, and an empty parentId counts as
        // no parent, so a top-level comment never triggers a lookup.
        val parentIds = pageRows.mapNotNullTo(HashSet()) { comment -> comment.parentId?.takeIf { it.isNotEmpty() } }
        val parentsById =
            if (parentIds.isEmpty()) {
                // With no parent ids the source is not queried at all.
                emptyMap()
            } else {
                source.commentsByIds(parentIds).associateBy { it.commentId }
            }
        val replies =
            pageRows.map { comment ->
                val feed = feedsById.getValue(comment.feedId)
                val parentId = comment.parentId?.takeIf { it.isNotEmpty() }
                // A parent that is gone or not in normal status is shown as deleted.
                val parent =
                    parentId
                        ?.let { parentsById[it] }
                        ?.takeIf { it.commentStatusEnum == GeneralStatus.Normal }
                MyGroupReply(
                    comment.commentId,
                    parentId,
                    comment.commentContent,
                    comment.createTime,
                    feed.feedId,
                    firstLine(feed),
                    feed.userName,
                    source.avatarUrl(feed.userAvatarPath),
                    parentId != null,
                    parent?.userName ?: "",
                    parent?.commentContent ?: "",
                    parentId != null && parent == null,
                )
            }
        // hasMore comes from the full sorted list, not the page, so a page of exactly limit rows
        // with nothing after it reports no further page.
        return FeedPage(emptyList(), replies, sorted.size > limit, me)
    }

    /** Whether neither the view nor the time window narrows the list. */
    fun isUnfiltered(
        view: FeedView,
        window: TimeWindow,
    ): Boolean =
        view == FeedView.All && window == TimeWindow.All

    /** Epoch seconds at which [window] starts in [timeZone], or null for the whole history. */
    fun startOfWindow(
        window: TimeWindow,
        nowSeconds: Long,
        timeZone: TimeZone,
    ): Long? {
        // today is the calendar date in timeZone, which can differ from the UTC date near
        // midnight.
        val today = Instant.fromEpochSeconds(nowSeconds).toLocalDateTime(timeZone).date
        val start =
            when (window) {
                TimeWindow.All -> return null
                TimeWindow.Week ->
                    today.minus(
                        today.dayOfWeek.isoDayNumber - 1,
                        DateTimeUnit.DAY,
                    )
                // The month window starts at local midnight on the 1st of the current month.
                TimeWindow.Month -> LocalDate(today.year, today.monthNumber, 1)
            }
        // Midnight is resolved in the given zone, so the same nowSeconds can give different starts
        // in different zones.
        return start.atStartOfDayIn(timeZone).epochSeconds
    }
}
