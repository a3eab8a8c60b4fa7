/*
 * Builds display strings for the rows of today's practice list from templates the caller passes
 * in, so the wording comes from outside. formatProgress branches on the row kind. For a prayer it
 * shows the "ended on" text when the practice has ended, and plan progress derived from the start
 * and end seconds otherwise. Day counts use 86,400-second days. Every prayer timestamp is shifted
 * by adjustForTimezone before it goes to the caller's date formatter.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayPracticeEntity
import com.beltelix.app.wedevotebible.model.TodayPracticeItem
import com.beltelix.app.wedevotebible.model.TodayPracticeKind
import com.beltelix.app.wedevotebible.model.TodayRowState

internal object PracticeFormatter {
    fun getSharedLabel(
        item: TodayPracticeItem,
        showByMyself: Boolean,
        withFriends: String,
        byMyself: String
    ): String? {
        return when {
            // Order matters: a group row shows its owner name even when it is also shared, and the
            // "by myself" label appears only for unshared rows when showByMyself is true.
            item.isGroup -> item.ownerName
            item.isShared -> withFriends
            !showByMyself -> null
            else -> byMyself
        }
    }

    fun formatProgress(
        item: TodayPracticeItem,
        nowSeconds: Long,
        dayOfTotalTemplate: String,
        dayNTemplate: String,
        startsOnTemplate: String,
        endedOnTemplate: String?,
        formatDate: (Long) -> String
    ): String {
        return when (item.kind) {
            TodayPracticeKind.Reading -> {
                // Both counts must be positive; dayIndex 3 with totalDays 10 fills the template
                // with 3 and 10, and anything else yields an empty string.
                if (item.dayIndex > 0 && item.totalDays > 0) {
                    dayOfTotalTemplate.format(item.dayIndex, item.totalDays)
                } else {
                    ""
                }
            }

            TodayPracticeKind.Prayer -> {
                val prayer = item.practice
                val formatTimestamp: (Long) -> String = { seconds ->
                    formatDate(adjustForTimezone(seconds, prayer))
                }
                // When the ended text is null, plan progress is used instead. A null practice
                // gives start and end times of 0, so the day count is 0.
                formatEndedOn(prayer, nowSeconds, endedOnTemplate, formatTimestamp)
                    ?: formatPlanProgress(
                        startTime = prayer?.startTime ?: 0L,
                        endTime = prayer?.endTime ?: 0L,
                        dayIndex = item.dayIndex,
                        notStarted = isUpcomingPrayer(item, nowSeconds),
                        dayOfTotalTemplate = dayOfTotalTemplate,
                        dayNTemplate = dayNTemplate,
                        startsOnTemplate = startsOnTemplate,
                        formatDate = formatTimestamp,
                    )
            }
        }
    }

    private fun formatEndedOn(
        practice: PrayPracticeEntity?,
        nowSeconds: Long,
        endedOnTemplate: String?,
        formatDate: (Long) -> String
    ): String? {
        if (endedOnTemplate == null || practice == null) return null
        if (!TodayBuilder.isPracticeEnded(practice, nowSeconds)) return null
        // A positive closedTime takes precedence over endTime, so a practice closed early shows
        // its closing date.
        val endedAt = if (practice.closedTime > 0L) practice.closedTime else practice.endTime
        if (endedAt <= 0L) return null
        return endedOnTemplate.format(formatDate(endedAt))
    }

    fun formatPlanProgress(
        startTime: Long,
        endTime: Long,
        dayIndex: Int,
        notStarted: Boolean,
        dayOfTotalTemplate: String,
        dayNTemplate: String,
        startsOnTemplate: String,
        formatDate: (Long) -> String
    ): String {
        // The day count is computed before the branch because both the not-started case and the
        // day-of-total case use it.
        val totalDays = countDays(startTime, endTime)
        return when {
            // Not-started is checked first: a prayer starting tomorrow over a 7-day plan fills the
            // template with the formatted start date and 7, ignoring dayIndex.
            notStarted -> if (totalDays > 0) startsOnTemplate.format(formatDate(startTime), totalDays) else ""
            dayIndex <= 0 -> ""
            // Without a usable plan length, dayNTemplate shows only the day number.
            totalDays > 0 -> dayOfTotalTemplate.format(dayIndex, totalDays)
            else -> dayNTemplate.format(dayIndex)
        }
    }

    fun isUpcomingPrayer(item: TodayPracticeItem, nowSeconds: Long): Boolean {
        val prayer = item.practice ?: return false
        // Ended rows never count as upcoming, even when their start time lies ahead of nowSeconds.
        return item.kind == TodayPracticeKind.Prayer &&
            item.state != TodayRowState.Ended &&
            prayer.startTime > nowSeconds
    }

    fun countDays(startTime: Long, endTime: Long): Int {
        if (startTime <= 0L || endTime <= startTime) return 0
        // Counts both the start and end days: a span of exactly 86,400 seconds gives 2, and one of
        // 3,600 seconds gives 1.
        return ((endTime - startTime) / 86_400L).toInt() + 1
    }

    fun countDaysRoundUp(startTime: Long, endTime: Long): Int {
        if (startTime <= 0L || endTime <= startTime) return 0
        // Rounds a partial day up without adding a day: 3,600 seconds gives 1, 86,400 gives 1, and
        // 86,401 gives 2.
        return ((endTime - startTime + 86_399L) / 86_400L).toInt()
    }

    fun getStateLabel(
        item: TodayPracticeItem,
        doneReading: String,
        donePrayer: String,
        rest: String,
        ended: String
    ): String {
        return when (item.state) {
            TodayRowState.Done -> {
                if (item.kind == TodayPracticeKind.Reading) doneReading else donePrayer
            }
            TodayRowState.Rest -> rest
            TodayRowState.Ended -> ended
            // The when lists every state, so adding a state to TodayRowState stops this from
            // compiling until it is handled here.
            TodayRowState.Pending, TodayRowState.Todo, TodayRowState.Unknown -> ""
        }
    }
}
