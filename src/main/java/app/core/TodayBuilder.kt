/*
 * Turns started reading plans, reading activities and prayer practices into uniform Today rows and
 * groups them into a reading section and a prayer section. The build functions map each source to
 * a TodayPracticeItem and derive its day progress, its row state and whether a reading falls
 * outside its plan window. compose drops readings outside that window, sorts each kind and splits
 * it into visible and hidden rows. fillCovers and applyGroupAvatars return copies with covers and
 * group avatars added from data supplied later. Functions ending in InZone take the zone
 * explicitly, and their wrappers pass the system default.
 */
package app.core

import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.PlanType
import com.beltelix.app.wedevotebible.model.PrayPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayPracticePhase
import com.beltelix.app.wedevotebible.model.PrayPracticeType
import com.beltelix.app.wedevotebible.model.PrayTodayState
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import com.beltelix.app.wedevotebible.model.TodayComposition
import com.beltelix.app.wedevotebible.model.TodayPracticeItem
import com.beltelix.app.wedevotebible.model.TodayPracticeKind
import com.beltelix.app.wedevotebible.model.TodayPracticeSection
import com.beltelix.app.wedevotebible.model.TodayReadingState
import com.beltelix.app.wedevotebible.model.TodayRowState
import com.beltelix.app.wedevotebible.model.UserActivityEntity
import kotlinx.datetime.FixedOffsetTimeZone
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.UtcOffset
import kotlinx.datetime.daysUntil
import kotlinx.datetime.toLocalDateTime

object TodayBuilder {

    /**
     * Readings flagged isPastLastDay are left out, but prayers are kept whatever their dates.
     */
    fun compose(
        items: List<TodayPracticeItem>,
        collapsedLimit: Int = 3
    ): TodayComposition {
        val readings = items.filter { it.kind == TodayPracticeKind.Reading && !it.isPastLastDay }
        val prayers = items.filter { it.kind == TodayPracticeKind.Prayer }
        return TodayComposition(
            reading = buildSection(TodayPracticeKind.Reading, readings, collapsedLimit),
            prayer = buildSection(TodayPracticeKind.Prayer, prayers, collapsedLimit)
        )
    }

    /**
     * Counts calendar days, not 24-hour spans, so the result is negative when the start date is
     * still in the future. Group plans use the creator's fixed offset so that every member changes
     * day at the same moment. For example, -330 minutes gives hours -5 and minutes -30, because
     * integer division and remainder both keep the sign. Returns null when no start time is
     * stored.
     */
    fun elapsedDays(plan: StartedPlanEntity, nowSeconds: Long, localZone: TimeZone): Int? {
        if (plan.startTime <= 0L) return null
        // creator offset in minutes, limited to ±18 hours
        val offsetMinutes = plan.creatorTimeZone.coerceIn(-1080, 1080)
        val zone = when {
            plan.participantType == PlanParticipantType.Group ->
                FixedOffsetTimeZone(UtcOffset(hours = offsetMinutes / 60, minutes = offsetMinutes % 60))
            else -> localZone
        }
        // the plan start is stored in milliseconds, the current time is given in seconds
        val start = Instant.fromEpochMilliseconds(plan.startTime).toLocalDateTime(zone).date
        val today = Instant.fromEpochSeconds(nowSeconds).toLocalDateTime(zone).date
        return start.daysUntil(today)
    }

    fun buildReadingItem(
        plan: StartedPlanEntity,
        readingState: TodayReadingState,
        nowSeconds: Long,
        fullImageUrl: (String) -> String
    ): TodayPracticeItem =
        buildReadingItemInZone(plan, readingState, nowSeconds, TimeZone.currentSystemDefault(), fullImageUrl)

    fun buildReadingItemInZone(
        plan: StartedPlanEntity,
        readingState: TodayReadingState,
        nowSeconds: Long,
        localZone: TimeZone,
        fullImageUrl: (String) -> String
    ): TodayPracticeItem {
        val (currentDay, totalDays) = planDayProgress(plan)
        // sortTime is converted from the plan's milliseconds to seconds so that it sorts alongside
        // activity and practice times.
        return TodayPracticeItem(
            kind = TodayPracticeKind.Reading,
            id = plan.instanceId,
            title = plan.plan.planName,
            coverUrl = resolveImageUrl(plan.plan.picUrl, fullImageUrl),
            isGroup = false,
            groupId = "",
            ownerName = "",
            ownerAvatarUrl = "",
            sortTime = plan.startTime / 1000L,
            state = toRowState(readingState),
            dayIndex = currentDay,
            totalDays = totalDays,
            endTime = 0L,
            subtitle = "",
            readingActivityId = "",
            personalPlanInstanceId = plan.instanceId,
            practiceId = "",
            practice = null,
            isPastLastDay = nowSeconds > 0L && (
                    isPlanCompleted(plan, nowSeconds, localZone) ||
                            isNotYetStarted(plan, nowSeconds, localZone)
                    )
        )
    }

    /**
     * The cover is left empty here; fillCovers can supply one later from the practice. A negative
     * dayCount is shown as day 0.
     */
    fun buildPrayerItem(
        practice: PrayPracticeEntity,
        nowSeconds: Long,
        frameDisplayName: String = practice.frameName
    ): TodayPracticeItem {
        val isGroup = practice.practiceTypeEnum == PrayPracticeType.Group
        return TodayPracticeItem(
            kind = TodayPracticeKind.Prayer,
            id = practice.practiceId,
            title = frameDisplayName,
            coverUrl = "",
            isGroup = isGroup,
            groupId = practice.groupId,
            ownerName = if (isGroup) practice.groupName else "",
            ownerAvatarUrl = "",
            sortTime = practice.startTime,
            state = practiceRowState(practice, nowSeconds),
            dayIndex = practice.dayCount.coerceAtLeast(0),
            totalDays = practice.totalDays,
            endTime = practice.endTime,
            subtitle = "",
            readingActivityId = "",
            personalPlanInstanceId = "",
            practiceId = practice.practiceId,
            practice = practice
        )
    }

    fun buildActivityItem(
        activity: UserActivityEntity,
        readingState: TodayReadingState,
        nowSeconds: Long,
        startedPlan: StartedPlanEntity?,
        fullImageUrl: (String) -> String
    ): TodayPracticeItem = buildActivityItemInZone(
        activity = activity,
        readingState = readingState,
        nowSeconds = nowSeconds,
        startedPlan = startedPlan,
        localZone = TimeZone.currentSystemDefault(),
        fullImageUrl = fullImageUrl
    )

    fun buildActivityItemInZone(
        activity: UserActivityEntity,
        readingState: TodayReadingState,
        nowSeconds: Long,
        startedPlan: StartedPlanEntity?,
        localZone: TimeZone,
        fullImageUrl: (String) -> String
    ): TodayPracticeItem {
        // A plan with an empty instance id is treated as missing, so progress and window fall back
        // to the activity's own start and end seconds.
        val resolvedPlan = startedPlan?.takeIf { it.instanceId.isNotEmpty() }
        val isGroup = activity.planTypeEnum == PlanType.Group
        val isShared = activity.planTypeEnum == PlanType.Shared
        val (currentDay, totalDays) = if (resolvedPlan != null) {
            planDayProgress(resolvedPlan)
        } else {
            activityDayProgress(activity.planStartTime, activity.planEndTime, nowSeconds)
        }
        val ended = if (resolvedPlan != null) {
            isPlanCompleted(resolvedPlan, nowSeconds, localZone)
        } else {
            activity.planEndTime > 0L && nowSeconds >= activity.planEndTime
        }
        val notStarted = if (resolvedPlan != null) {
            val startedPlan = resolvedPlan.takeIf { it.startTime > 0L }
            // If the linked plan has no start time, the not-started test uses the activity's start
            // instead.
            startedPlan?.let { isNotYetStarted(it, nowSeconds, localZone) } ?: (
                    activity.planStartTime > 0L && nowSeconds < activity.planStartTime
                    )
        } else {
            activity.planStartTime > 0L && nowSeconds < activity.planStartTime
        }
        // personal plans prefer their own picture, otherwise the activity image wins when present
        val planCover = resolvedPlan?.plan?.picUrl ?: ""
        val rawCover = if (activity.planTypeEnum == PlanType.Personal && planCover.isNotEmpty()) {
            planCover
        } else {
            activity.activityImage.ifEmpty { planCover }
        }
        return TodayPracticeItem(
            kind = TodayPracticeKind.Reading,
            id = activity.activityId,
            title = activity.activityName,
            coverUrl = resolveImageUrl(rawCover, fullImageUrl),
            isGroup = isGroup,
            groupId = activity.groupId,
            ownerName = if (isGroup) activity.groupName else "",
            ownerAvatarUrl = if (isGroup) resolveImageUrl(activity.groupAvatarPath, fullImageUrl) else "",
            sortTime = if (activity.planStartTime > 0) activity.planStartTime else activity.joinTime,
            state = toRowState(readingState),
            dayIndex = currentDay,
            totalDays = totalDays,
            endTime = 0L,
            subtitle = "",
            readingActivityId = activity.activityId,
            personalPlanInstanceId = "",
            practiceId = "",
            practice = null,
            isShared = isShared,
            isPastLastDay = ended || notStarted
        )
    }

    /**
     * An empty path stays empty, and fullImageUrl is not called for it.
     */
    fun resolveImageUrl(path: String, fullImageUrl: (String) -> String): String =
        if (path.isEmpty()) "" else fullImageUrl(path)

    /**
     * A missing start time counts as 0 elapsed days, so such a plan is never reported as not
     * started.
     */
    fun isNotYetStarted(plan: StartedPlanEntity, nowSeconds: Long, localZone: TimeZone): Boolean =
        (elapsedDays(plan, nowSeconds, localZone) ?: 0) < 0

    fun isEnded(endTime: Long, nowSeconds: Long): Boolean =
        endTime > 0L && nowSeconds >= endTime

    /**
     * Group plans add startDayId to the elapsed days. For example, 25 elapsed days plus startDayId
     * 5 reaches 30 and completes a 30-day plan. Plans with no days or no start time never count as
     * completed.
     */
    fun isPlanCompleted(plan: StartedPlanEntity, nowSeconds: Long, localZone: TimeZone): Boolean {
        val planDays = plan.plan.planDays
        if (planDays <= 0) return false
        val elapsed = elapsedDays(plan, nowSeconds, localZone) ?: return false
        val logicalDay = elapsed + if (plan.participantType == PlanParticipantType.Group) plan.startDayId else 0
        return logicalDay >= planDays
    }

    fun isPracticeEnded(practice: PrayPracticeEntity, nowSeconds: Long): Boolean =
        PrayPracticePhases.phase(practice, nowSeconds) == PrayPracticePhase.Ended

    /**
     * currentDayId counts from zero, so 0 shows as day 1. A value past the end is capped, so 40 in
     * a 30-day plan shows as day 30.
     */
    fun planDayProgress(plan: StartedPlanEntity): Pair<Int, Int> {
        val total = plan.plan.planDays
        if (total <= 0) return 0 to 0
        return (plan.currentDayId + 1).coerceIn(1, total) to total
    }

    /**
     * An ended phase overrides the day's own state, and a pending prayer is already shown as done.
     */
    fun practiceRowState(practice: PrayPracticeEntity, nowSeconds: Long): TodayRowState {
        if (isPracticeEnded(practice, nowSeconds)) return TodayRowState.Ended
        return when (practice.todayState) {
            PrayTodayState.Done, PrayTodayState.Pending -> TodayRowState.Done
            PrayTodayState.NotYet -> TodayRowState.Todo
            PrayTodayState.Unknown -> TodayRowState.Unknown
        }
    }

    /**
     * Returns 0 to 0 when the start is missing or the end is not after it. For example, a span of
     * 172801 seconds gives (172801 + 86399) / 86400 = 3 days. The current day is clamped to
     * 1..total, so times before the start show day 1 and times after the end show the last day.
     */
    fun activityDayProgress(startSeconds: Long, endSeconds: Long, nowSeconds: Long): Pair<Int, Int> {
        if (startSeconds <= 0 || endSeconds <= startSeconds) return 0 to 0
        // whole days, a partial last day counts as a full one
        val total = ((endSeconds - startSeconds + 86399) / 86400).toInt()
        val current = ((nowSeconds - startSeconds) / 86400 + 1).toInt().coerceIn(1, total)
        return current to total
    }

    fun toRowState(state: TodayReadingState): TodayRowState =
        when (state) {
            TodayReadingState.Done -> TodayRowState.Done
            TodayReadingState.Rest -> TodayRowState.Rest
            TodayReadingState.Todo -> TodayRowState.Todo
            TodayReadingState.Unknown -> TodayRowState.Unknown
        }

    fun buildSection(
        kind: TodayPracticeKind,
        items: List<TodayPracticeItem>,
        collapsedLimit: Int
    ): TodayPracticeSection {
        val sorted = sortItems(items)
        // A negative limit is treated as 0. For example, 5 items with a limit of 3 give 3 visible
        // rows and a hiddenCount of 2, while all keeps every sorted item.
        val pinnedCount = collapsedLimit.coerceAtLeast(0)
        return TodayPracticeSection(
            kind = kind,
            all = sorted,
            visible = sorted.take(pinnedCount),
            hiddenCount = (sorted.size - pinnedCount).coerceAtLeast(0)
        )
    }

    /**
     * false sorts before true, so group rows come first. Ties are then broken by the earlier
     * sortTime and finally by id, which keeps the order stable between builds.
     */
    fun sortItems(items: List<TodayPracticeItem>): List<TodayPracticeItem> =
        items.sortedWith(
            compareBy<TodayPracticeItem> { !it.isGroup }
                .thenBy { it.sortTime }
                .thenBy { it.id }
        )

    fun fillCovers(
        items: List<TodayPracticeItem>,
        coverOf: (PrayPracticeEntity) -> String
    ) = items.map { item ->
        val practice = item.practice
        // Only prayer rows that carry a practice and still have no cover are filled. An empty
        // result from coverOf leaves the row unchanged.
        if (item.kind != TodayPracticeKind.Prayer || practice == null || item.coverUrl.isNotEmpty()) {
            item
        } else {
            val cover = coverOf(practice)
            if (cover.isNotEmpty()) item.copy(coverUrl = cover) else item
        }
    }

    fun applyGroupAvatars(
        items: List<TodayPracticeItem>,
        groups: List<Group>,
        fullImageUrl: (String) -> String
    ): List<TodayPracticeItem> {
        // If groups repeat a groupId, the last one in the list is used.
        val byId = groups.associateBy { it.groupId }
        return items.map { item ->
            val group = if (item.isGroup) byId[item.groupId] else null
            if (group == null) {
                item
            } else {
                item.copy(
                    ownerAvatarUrl = resolveImageUrl(group.groupAvatarPath ?: "", fullImageUrl),
                    ownerAvatarBackground = group.groupAvatarBackground
                )
            }
        }
    }
}
