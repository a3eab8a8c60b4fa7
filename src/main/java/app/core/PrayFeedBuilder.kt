/*
 * Turns practice, subject, wall and moment entities into display values: statuses, sections, sort
 * orders, day counts and a day-by-day timeline. The object holds no state, so each result depends
 * only on its arguments, plus the system time zone when no usable offset is given. `buildTimeline`
 * calls `dayCount` and `resolveZone`, and `dayCount` calls `effectiveEndTime`, so both use the
 * same day-boundary rule. Times are epoch seconds, and zero or negative values mean unset.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayGroupPracticeDetailEntity
import com.beltelix.app.wedevotebible.model.PrayGroupPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayMomentType
import com.beltelix.app.wedevotebible.model.PrayMomentVisibility
import com.beltelix.app.wedevotebible.model.PrayPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeStatus
import com.beltelix.app.wedevotebible.model.PrayPracticeTimelineDayEntity
import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectMomentEntity
import com.beltelix.app.wedevotebible.model.PrayTimelineReflectionEntity
import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset

/**
 * Pure assembly helpers for pray practice timelines ([buildTimeline]) and
 * wall and group sections ([splitWallSubjects], [sortSubjectsByStatus], …).
 */
internal object PrayFeedBuilder {

    /**
     * The split rule between recent and earlier comes from splitWallSubjects.
     */
    data class WallSections(
        val recent: List<PrayWallSubjectEntity>,
        val earlier: List<PrayWallSubjectEntity>,
    )

    /** The earlier of [closedTime] and [endTime], ignoring non-positive values. */
    fun effectiveEndTime(endTime: Long, closedTime: Long): Long = when {
        /**
         * For example, closed 500 and end 800 give 500; if neither is positive, endTime comes back
         * as is, so callers still check for zero.
         */
        closedTime > 0L && endTime > 0L -> minOf(closedTime, endTime)
        closedTime > 0L -> closedTime
        else -> endTime
    }

    /** Status of [subject] as decided by its first posting in [groupId]. */
    fun subjectStatusForGroup(subject: PraySubjectEntity, groupId: String): PrayerStatus = when {
        // A positive endType wins over any posting. Otherwise only the first posting with this
        // groupId counts, and a missing or non-live posting means Withdrawn.
        subject.endType > 0 -> PrayerStatus.Ended
        subject.postings.firstOrNull { it.groupId == groupId }?.isLive == true -> PrayerStatus.Open
        else -> PrayerStatus.Withdrawn
    }

    fun wordsState(hasNewWords: Boolean, hasWords: Boolean): WordsState = when {
        // New words take precedence when both flags are true.
        hasNewWords -> WordsState.New
        hasWords -> WordsState.Some
        else -> WordsState.None
    }

    /** When I last prayed for a wall request: today, before today, or never. */
    fun classifyActivity(myLastPrayedTime: Long, nowSeconds: Long): PrayWallActivityKind = when {
        // A non-positive time means never prayed, whatever the current time.
        myLastPrayedTime <= 0L -> PrayWallActivityKind.None
        isSameDay(myLastPrayedTime, nowSeconds) -> PrayWallActivityKind.PrayedToday
        else -> PrayWallActivityKind.PrayedBefore
    }

    /**
     * Only subjects flagged as mine count, and new words on other users' subjects are ignored.
     */
    fun hasNewMineWords(mine: List<PrayWallSubjectEntity>): Boolean =
        mine.any { it.isMine && it.hasNewWords }

    fun isPracticeOpen(
        detail: PrayGroupPracticeDetailEntity?,
        localPractice: PrayPracticeEntity?,
        groupPractice: PrayGroupPracticeEntity?,
    ): Boolean = when {
        // The first non-null source decides, checked in the order detail, local, group, so a
        // closed detail overrides an open local practice. With only a group practice present, its
        // existence alone counts as open.
        detail != null -> detail.closedTime <= 0L &&
            detail.practiceStatus != PrayPracticeStatus.Closed.value
        localPractice != null -> localPractice.closedTime <= 0L &&
            localPractice.practiceStatus != PrayPracticeStatus.Closed.value
        else -> groupPractice != null
    }

    /** Whether both epoch-second times fall on the same calendar day in [zone]. */
    fun isSameDay(firstSeconds: Long, secondSeconds: Long, zone: ZoneId = ZoneId.systemDefault()): Boolean {
        // An unset first time never matches, and the second time is not checked for being unset.
        if (firstSeconds <= 0L) return false
        val first = Instant.ofEpochSecond(firstSeconds).atZone(zone).toLocalDate()
        val second = Instant.ofEpochSecond(secondSeconds).atZone(zone).toLocalDate()
        return first == second
    }

    /**
     * Shared × Progress moments authored by [authorUserId], newest-first in time.
     */
    fun sharedProgressMoments(
        authorUserId: String,
        moments: List<PraySubjectMomentEntity>,
    ): List<PraySubjectMomentEntity> = moments
        .filter {
            // Duplicate momentIds are then collapsed, keeping the first in input order, before the
            // newest-first sort.
            it.userId == authorUserId &&
                it.momentTypeEnum == PrayMomentType.Progress &&
                it.visibilityEnum == PrayMomentVisibility.Shared
        }
        .distinctBy { it.momentId }
        .sortedByDescending { it.momentTime }

    fun splitWallSubjects(
        subjects: List<PrayWallSubjectEntity>,
        nowSeconds: Long,
    ): WallSections {
        // This is 30 days of 86,400 seconds each; for example, now 3,000,000 gives cutoff 408,000,
        // and a subject created exactly at the cutoff is recent.
        val cutoff = nowSeconds - 30L * 86_400L
        val (recent, earlier) = subjects.partition { it.createTime >= cutoff }
        // Both sorts are stable, and true sorts before false descending, so mine come first while
        // each group keeps its input order.
        return WallSections(
            recent = recent.sortedWith(
                compareByDescending<PrayWallSubjectEntity> { it.isMine },
            ),
            earlier = earlier.sortedWith(
                compareByDescending<PrayWallSubjectEntity> { it.isMine },
            ),
        )
    }

    /** Sorts by status ordinal, newest first within each status. */
    fun sortSubjectsByStatus(
        subjects: List<PraySubjectEntity>,
        groupId: String,
    ): List<Pair<PraySubjectEntity, PrayerStatus>> =
        subjects
            .map { subject -> subject to subjectStatusForGroup(subject, groupId) }
            .sortedWith(
                compareBy<Pair<PraySubjectEntity, PrayerStatus>> { it.second.ordinal }
                    .thenByDescending { it.first.sinceTime },
            )

    /**
     * Number of calendar days from [startTime] to the earlier of the effective end
     * and [nowSeconds], inclusive.
     */
    fun dayCount(
        startTime: Long,
        endTime: Long,
        closedTime: Long,
        nowSeconds: Long,
        timezoneOffsetMinutes: Int?,
    ): Int {
        val effectiveEnd = effectiveEndTime(endTime, closedTime)
        // An unset start or an unset effective end yields zero days.
        if (startTime <= 0L || effectiveEnd <= 0L) return 0
        val zone = resolveZone(timezoneOffsetMinutes)
        val startDate = Instant.ofEpochSecond(startTime).atZone(zone).toLocalDate()
        // Clamping to now counts only the days elapsed so far for an ongoing practice.
        val endDate = Instant.ofEpochSecond(minOf(effectiveEnd, nowSeconds)).atZone(zone).toLocalDate()
        // A start later than the clamped end, such as a future start, yields zero.
        if (endDate.isBefore(startDate)) return 0
        // For example, start on epoch day 10 and end on day 12 give 3, and the same day gives 1.
        return (endDate.toEpochDay() - startDate.toEpochDay()).toInt() + 1
    }

    fun resolveZone(timezoneOffsetMinutes: Int?): ZoneId =
        if (timezoneOffsetMinutes != null && timezoneOffsetMinutes in -1080..1080) {
            ZoneOffset.ofTotalSeconds(timezoneOffsetMinutes * 60)
        } else {
            ZoneId.systemDefault()
        }

    fun buildTimeline(
        loadedDays: List<PrayPracticeTimelineDayEntity>,
        startTime: Long,
        endTime: Long,
        closedTime: Long,
        nowSeconds: Long,
        timezoneOffsetMinutes: Int?,
        timelineHasMore: Boolean?,
        knownSinceSeconds: Long,
    ): List<PrayTimelineDay> {
        val zone = resolveZone(timezoneOffsetMinutes)
        // Rows sharing a day number are merged, and their reflections are deduplicated by
        // reflectionId, keeping the first.
        val reflectionsByDay: Map<Int, List<PrayTimelineReflectionEntity>> =
            loadedDays
                .groupBy { it.day }
                .mapValues { (_, dayRows) ->
                    dayRows
                        .flatMap { it.reflections }
                        .distinctBy { it.reflectionId }
                }

        // This is null when nothing is loaded, which makes every day unloadable while more
        // remains.
        val earliestLoadedDay = loadedDays.minOfOrNull { it.day }
        val dayCount = dayCount(startTime, endTime, closedTime, nowSeconds, timezoneOffsetMinutes)
        // The value is zero when the start is unset, but the date-based values below are used only
        // when the start is set.
        val startEpochDay =
            if (startTime > 0L) Instant.ofEpochSecond(startTime).atZone(zone).toLocalDate().toEpochDay() else 0L
        val todayEpochDay = Instant.ofEpochSecond(nowSeconds).atZone(zone).toLocalDate().toEpochDay()

        // Day numbers are 1-based, with day 1 being the start date in the resolved zone.
        fun build(day: Int): PrayTimelineDay {
            val timestamp =
                if (startTime > 0L) {
                    // For example, start epoch day 19000 and day 3 give epoch day 19002, taken at
                    // its local midnight.
                    LocalDate.ofEpochDay(day + startEpochDay - 1L).atStartOfDay(zone).toEpochSecond()
                } else {
                    0L
                }
            val isToday = startTime > 0L && day + startEpochDay - 1L == todayEpochDay
            // Only the day before today is marked as shared.
            val isYesterday = startTime > 0L && day + startEpochDay - 1L == todayEpochDay - 1L
            // Null means unknown, so nothing can load; false means nothing more remains, so every
            // day can load; true allows only days at or after the earliest loaded day.
            val availability = when {
                timelineHasMore == null -> false
                timelineHasMore == false -> true
                else -> earliestLoadedDay?.let { day >= it } ?: false
            }
            // When knownSinceSeconds is positive and the start is unset, the timestamp is 0, so
            // every day is blocked from loading.
            return PrayTimelineDay(
                day = day,
                timestamp = timestamp,
                reflections = reflectionsByDay[day] ?: emptyList(),
                isToday = isToday,
                canLoad = availability && (knownSinceSeconds <= 0L || timestamp >= knownSinceSeconds),
                shared = isYesterday,
            )
        }

        // With no countable range, only days with reflections are built, in ascending order.
        // Otherwise days run from 1 up to the larger of dayCount and the highest reflection day;
        // for example, a count of 3 with a reflection on day 5 builds days 1 to 5.
        return if (dayCount <= 0) {
            reflectionsByDay.keys.sorted().map(::build)
        } else {
            (1..maxOf(dayCount, reflectionsByDay.keys.maxOrNull() ?: 0)).map(::build)
        }
    }
}
