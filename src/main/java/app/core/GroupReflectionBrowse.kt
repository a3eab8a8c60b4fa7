package app.core

import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.FeedContentPrayProgressPayload
import com.beltelix.app.wedevotebible.model.FeedType
import com.beltelix.app.wedevotebible.model.GeneralStatus
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupActivityType
import com.beltelix.app.wedevotebible.model.GroupPrayerReflectionPractice
import com.beltelix.app.wedevotebible.model.PrayPracticeStatus
import java.util.concurrent.CancellationException
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

object GroupReflectionBrowse {

    /**
     * True for a normal reflection with a non-empty activity id that is not in [nonPlanActivityIds]
     * and an all-digit session id.
     */
    fun isNonPlanReflection(feed: Feed, nonPlanActivityIds: Set<String>): Boolean {
        // A null activity id reads as empty and is rejected below, as is any id belonging to a
        // non-plan activity.
        val activityId = feed.activityId ?: ""
        if (feed.feedTypeEnum != FeedType.Reflection) return false
        if (feed.feedStatusEnum != GeneralStatus.Normal) return false
        if (activityId.isEmpty() || activityId in nonPlanActivityIds) return false
        val sessionId = feed.sessionId ?: ""
        // An empty, blank or signed session id fails the all-digit match.
        return digitsPattern.matches(sessionId)
    }

    /**
     * A status of 1 with a missing or non-positive closed time counts as open.
     */
    fun isOpenPractice(practice: GroupPrayerReflectionPractice): Boolean =
        practice.practiceStatus == 1 &&
            (practice.closedTime ?: 0L) <= 0L

    /** Newest create time among [feeds]; 0 when the list is empty. */
    fun latestCreateTime(feeds: List<Feed>): Long =
        feeds.maxOfOrNull { it.createTime } ?: 0L

    /**
     * Builds one practice per Pray activity in [activities] and buckets the normal pray-reflection
     * [feeds] of those activities by activity id.
     */
    fun buildPrayPracticeState(
        activities: List<GroupActivity>,
        feeds: List<Feed>,
        nowSeconds: Long,
        frameNameOf: (GroupActivity) -> String = { it.activityName },
    ): GroupPrayerReflectionRounds {
        val prayActivities = activities.filter {
            GroupActivityType.contentOf(it.activityType) == GroupActivityType.Pray
        }
        val practices = prayActivities.map { activity ->
            // -999 marks an activity without a time zone
            val timezone = activity.activityTimezone?.takeIf { it != -999 }
            // A day of zero or below, or a null result from the computation, is stored as null
            // rather than as a day number.
            val day = timezone?.let {
                PracticeDays.compute(
                    startSeconds = activity.activityStartTime,
                    endSeconds = activity.activityEndTime,
                    closedSeconds = activity.activityClosedTime,
                    timezone = it,
                    nowSeconds = nowSeconds,
                )?.takeIf { d -> d > 0 }
            }
            GroupPrayerReflectionPractice(
                practiceId = activity.activityId,
                activityId = activity.activityId,
                frameName = frameNameOf(activity),
                startTime = activity.activityStartTime,
                endTime = activity.activityEndTime,
                closedTime = activity.activityClosedTime,
                day = day,
                practiceStatus = activity.activityStatus,
                timezone = timezone,
            )
        }
        val knownIds = practices.map { it.activityId }.toSet()
        val mine = feeds.filter {
            it.feedTypeEnum == FeedType.NormalPrayReflection &&
                it.feedStatusEnum == GeneralStatus.Normal &&
                (it.activityId ?: "") in knownIds
        }
        val feedsByActivity = mine.groupBy { it.activityId ?: "" }
        return GroupPrayerReflectionRounds(practices, feedsByActivity)
    }

    /**
     * Merges a fetched [online] state into [local]. A null [online] keeps [local], minus
     * [deletedFeedIds]. Online practices win, corrected by [closeIfLocallyClosed]; local practices the
     * online state doesn't carry are kept. Each activity's feeds are the online ones minus
     * [deletedFeedIds], each merged with its local copy by [mergeFeed], followed by the local-only feeds
     * that were not deleted.
     */
    fun mergeState(
        local: GroupPrayerReflectionRounds,
        online: GroupPrayerReflectionRounds?,
        deletedFeedIds: Set<String>,
    ): GroupPrayerReflectionRounds {
        if (online == null) {
            // With nothing deleted the local state is returned as is, without rebuilding its maps.
            if (deletedFeedIds.isEmpty()) return local
            return GroupPrayerReflectionRounds(
                local.practices,
                local.feedsByActivity.mapValues { (_, feeds) ->
                    feeds.filterNot { it.feedId in deletedFeedIds }
                },
            )
        }

        val onlineActivityIds = online.practices.map { it.activityId }.toSet()
        val localByActivity = local.practices.associateBy { it.activityId }
        // Online order comes first, then local-only practices in their local order; a practice the
        // server no longer returns stays listed.
        val mergedPractices = online.practices.map { remote ->
            val localPractice = localByActivity[remote.activityId] ?: return@map remote
            closeIfLocallyClosed(remote, localPractice)
        } + local.practices.filter { it.activityId !in onlineActivityIds }

        // Local feeds are matched by feed id across all activities, so a feed the server moved to
        // another activity still merges with its local copy.
        val localFeedsById = local.feedsByActivity.values.flatten().associateBy { it.feedId }
        val mergedFeeds = buildMap<String, List<Feed>> {
            for (practice in mergedPractices) {
                val onlineForActivity = (online.feedsByActivity[practice.activityId] ?: emptyList())
                    .filterNot { it.feedId in deletedFeedIds }
                    .map { remote ->
                        val localFeed = localFeedsById[remote.feedId] ?: return@map remote
                        mergeFeed(remote, localFeed, online.localContentsAtFetch[remote.feedId])
                    }
                val onlineIds = mergedPractices.flatMap { p -> online.feedsByActivity[p.activityId].orEmpty() }.map { it.feedId }.toSet()
                val localOnly = (local.feedsByActivity[practice.activityId] ?: emptyList())
                    .filter { it.feedId !in onlineIds && it.feedId !in deletedFeedIds }
                put(practice.activityId, onlineForActivity + localOnly)
            }
        }
        return GroupPrayerReflectionRounds(mergedPractices, mergedFeeds)
    }

    /** Day sections of [feeds], newest first, in the system time zone. */
    fun groupFeedsByLocalDay(feeds: List<Feed>): List<DayFeedGroup> =
        groupFeedsByDay(feeds, TimeZone.currentSystemDefault(), Clock.System.now())

    /** [groupFeedsByLocalDay] with an explicit [zone] and [now]. */
    fun groupFeedsByDay(
        feeds: List<Feed>,
        zone: TimeZone,
        now: Instant,
    ): List<DayFeedGroup> {
        val today = now.toLocalDateTime(zone)
        val groups = mutableListOf<DayFeedGroup>()
        for (feed in sortNewestFirst(feeds)) {
            val day = Instant.fromEpochSeconds(feed.createTime).toLocalDateTime(zone)
            val open = groups.lastOrNull()
            // Sorting newest first before grouping makes each day contiguous, so only the last
            // group needs checking; comparing year too keeps the same day number in different
            // years apart.
            if (open == null || open.dayOfYear != day.dayOfYear || open.year != day.year) {
                groups += DayFeedGroup(
                    dayOfYear = day.dayOfYear,
                    year = day.year,
                    isToday = day.dayOfYear == today.dayOfYear && day.year == today.year,
                    feeds = listOf(feed),
                )
            } else {
                // The list is replaced by a copy holding one more feed, since the group is
                // immutable.
                groups[groups.lastIndex] = open.copy(feeds = open.feeds + feed)
            }
        }
        return groups
    }

    /**
     * Merges one [online] feed with its [local] copy.
     *
     * The local content wins only when it was edited since the fetch ([contentAtFetch] is known and
     * differs) and its `lastUpdateTime` is newer than the online one. The like count and likes always
     * come from [local].
     */
    fun mergeFeed(online: Feed, local: Feed, contentAtFetch: String?): Feed {
        // An unknown fetch-time content never lets local win, even when the local copy is newer,
        // so a feed edited before any fetch takes the online version.
        val onlyOptimistic = contentAtFetch != null &&
            local.feedContent != contentAtFetch &&
            local.lastUpdateTime > online.lastUpdateTime
        val authoritative = if (onlyOptimistic) local else online
        // Likes stay local in both branches, so a like toggled on this device is not undone by an
        // older online count.
        return authoritative.copy(likeCount = local.likeCount, likes = local.likes)
    }

    /** Orders feeds newest first by create time. */
    fun sortNewestFirst(feeds: List<Feed>): List<Feed> =
        feeds.sortedWith { a, b -> compareValues(b.createTime, a.createTime) }

    fun nonPlanActivityIds(activities: List<GroupActivity>): Set<String> =
        activities.filter { GroupActivityType.contentOf(it.activityType) != GroupActivityType.Plan }
            .map { it.activityId }
            .toSet()

    /** Plan name carried by [feed]'s progress block, if any. */
    fun planNameOf(feed: Feed): String? =
        feed.feedContentObj.firstPlanProgressPayload()?.planName?.takeIf { it.isNotEmpty() }

    /**
     * Reflection sections: one per plan activity, plus one for each other activity id the matching
     * reflections carry, named from its plan progress block. Sections are ordered by their newest feed,
     * newest first.
     */
    fun buildSections(activities: List<GroupActivity>, reflections: List<Feed>): List<ReflectionSection> {
        val nonPlanIds = nonPlanActivityIds(activities)
        val planActivities = activities.filter {
            GroupActivityType.contentOf(it.activityType) == GroupActivityType.Plan
        }
        val grouped = LinkedHashMap<String, MutableList<Feed>>()
        for (feed in reflections.filter { isNonPlanReflection(it, nonPlanIds) }) {
            grouped.getOrPut(feed.activityId ?: "") { mutableListOf() }.add(feed)
        }

        val sections = mutableListOf<ReflectionSection>()
        for (plan in planActivities) {
            sections += ReflectionSection(
                activityId = plan.activityId,
                name = plan.activityName,
                squareAvatarUrl = plan.activitySquareAvatarUrl,
                feeds = sortNewestFirst(grouped[plan.activityId].orEmpty()),
            )
        }
        // Activity ids with reflections but no plan activity, such as plans no longer listed,
        // still get a section; their name is empty when no feed carries a plan name.
        val orphans = grouped.filterKeys { gid -> planActivities.none { it.activityId == gid } }.map { (gid, items) ->
            // name from the first plan progress block found
            ReflectionSection(
                activityId = gid,
                name = items.firstNotNullOfOrNull { planNameOf(it) }.orEmpty(),
                squareAvatarUrl = "",
                feeds = sortNewestFirst(items),
            )
        }
        // A section without feeds scores 0, so empty plan sections sink to the end in their
        // original order.
        return (sections + orphans).withIndex().sortedWith(
            // newest first by the latest feed create time; ties keep their original order
            compareByDescending<IndexedValue<ReflectionSection>> { latestCreateTime(it.value.feeds) }
                .thenBy { it.index },
        ).map { it.value }
    }

    /** The practice day a reflection carries — the session id, else the pray progress block, else none. */
    fun prayDayOf(feed: Feed): Int? {
        // A session id of zero, a negative one or non-numeric text falls through to the pray
        // progress block; for example " 3 " gives 3.
        feed.sessionId?.trim()?.toIntOrNull()?.takeIf { it > 0 }?.let { return it }
        return feed.feedContentObj.blocks.orEmpty()
            .firstNotNullOfOrNull { it.payload as? FeedContentPrayProgressPayload }
            ?.day
            ?.takeIf { it > 0 }
    }

    /** The reflection id in the first pray progress block; "" when absent. */
    fun reflectionIdOf(feed: Feed): String =
        feed.feedContentObj.blocks.orEmpty()
            .firstNotNullOfOrNull { it.payload as? FeedContentPrayProgressPayload }
            ?.reflectionId
            .orEmpty()

    /** Whether [errorCode] is one of the errors that count as a denial. */
    fun isDeniedError(errorCode: Int): Boolean = errorCode in deniedErrorCodes

    private val deniedErrorCodes = setOf(527, 1805, 1806, 1807, 1828, 2031, 2032, 2090)

    /**
     * Decides the outcome of a round sync. Without [roundError] it is synced. Otherwise
     * [confirmOwnGroup] runs: on success the outcome is Synced while [isSameIdentity] holds, else
     * Failed; a denial error while the identity is unchanged gives Denied, any other error Failed.
     * Cancellation propagates.
     */
    internal suspend fun syncOutcome(
        roundError: Throwable?,
        confirmOwnGroup: suspend () -> Unit,
        isSameIdentity: () -> Boolean,
    ): SyncOutcome {
        if (roundError == null) return SyncOutcome.Synced
        return try {
            // A failed round is followed by an ownership check, so a round error alone still ends
            // as Synced when the group is confirmed.
            confirmOwnGroup()
            // the identity may have changed while the group was being confirmed
            if (isSameIdentity()) SyncOutcome.Synced else SyncOutcome.Failed
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Denied needs both a denial code and an unchanged identity; a denial seen after
            // switching identity counts as Failed.
            if (isDeniedError(e.errorCode) && isSameIdentity()) SyncOutcome.Denied else SyncOutcome.Failed
        }
    }

    /**
     * Keeps a practice closed when [online] still reads it as open while [local] reads it as closed:
     * the online practice takes the local status and drops its closed time.
     */
    fun closeIfLocallyClosed(
        online: GroupPrayerReflectionPractice,
        local: GroupPrayerReflectionPractice,
    ): GroupPrayerReflectionPractice =
        if (isOpenPractice(online) && local.practiceStatus == PrayPracticeStatus.Closed.value) {
            // The closed time is cleared because the online value belongs to the open state; this
            // keeps a local close until the server reports it.
            online.copy(closedTime = null, practiceStatus = local.practiceStatus)
        } else {
            online
        }

    /**
     * Runs [pullHistory] when [outcome] is Synced; its failures are ignored, cancellation propagates.
     * Always returns [outcome].
     */
    internal suspend fun withPreJoinHistory(outcome: SyncOutcome, pullHistory: suspend () -> Unit): SyncOutcome {
        if (outcome == SyncOutcome.Synced) {
            try {
                // Only a Synced outcome triggers the history pull, so Denied and Failed never
                // fetch history.
                pullHistory()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // a failed history pull leaves the outcome unchanged
            }
        }
        return outcome
    }

    /** Matches an all-digit session id. */
    private val digitsPattern = Regex("^[0-9]+$")
}
