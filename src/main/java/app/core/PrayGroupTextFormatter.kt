package app.core

import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupActivityStatus
import com.beltelix.app.wedevotebible.model.PrayGroupPracticeEntity
import java.util.Locale

/**
 * Pure text helpers: templates and the date formatter are passed in, and times are compared in
 * epoch seconds like nowSeconds.
 */
object PrayGroupTextFormatter {

    /** True when the activity is waiting to start running. */
    fun isWaitingRunning(activity: GroupActivity): Boolean =
        activity.activityStatusEnum == GroupActivityStatus.WaitingRunning

    /** True when a practice's scheduled start time is still in the future (relative to [nowSeconds]). */
    fun isNotYetStarted(practice: PrayGroupPracticeEntity, nowSeconds: Long): Boolean =
        practice.startTime > nowSeconds

    /**
     * Day label for an activity: a Running activity shows `dayOfTotalTemplate` (current day / total days),
     * a WaitingRunning activity shows `startsOnTemplate` (start date + day count of the activity),
     * other statuses show nothing.
     */
    fun activityDayText(
        activity: GroupActivity,
        nowSeconds: Long,
        dayOfTotalTemplate: String,
        startsOnTemplate: String,
        formatDate: (Long) -> String,
    ): String = when (activity.activityStatusEnum) {
        GroupActivityStatus.Running -> {
            val (currentDay, totalDays) =
                TodayBuilder.activityDayProgress(activity.activityStartTime, activity.activityEndTime, nowSeconds)
            // A zero or negative total day count yields an empty label rather than "day x of 0".
            if (totalDays <= 0) "" else dayOfTotalTemplate.format(currentDay, totalDays)
        }

        GroupActivityStatus.WaitingRunning -> {
            // Counts the days spanned by the activity, not the days until it starts, so the label
            // shows the start date with the activity's length.
            val daysUntil = PracticeFormatter.countDaysRoundUp(activity.activityStartTime, activity.activityEndTime)
            if (daysUntil <= 0) "" else startsOnTemplate.format(formatDate(activity.activityStartTime), daysUntil)
        }

        else -> ""
    }

    /**
     * Plan day label for a practice, built by [PracticeFormatter.formatPlanProgress] with [isNotYetStarted]
     * deciding whether the not-yet-started variant is used.
     */
    fun practiceDayText(
        practice: PrayGroupPracticeEntity,
        nowSeconds: Long,
        dayOfTotalTemplate: String,
        dayNTemplate: String,
        startsOnTemplate: String,
        formatDate: (Long) -> String,
    ): String = PracticeFormatter.formatPlanProgress(
        startTime = practice.startTime,
        endTime = practice.endTime,
        dayCount = practice.dayCount,
        isNotStartedYet = isNotYetStarted(practice, nowSeconds),
        dayOfTotalTemplate = dayOfTotalTemplate,
        dayNTemplate = dayNTemplate,
        startsOnTemplate = startsOnTemplate,
        formatDate = formatDate,
    )

    /**
     * Builds the "joined" summary for a practice row: avatar stack (at most three), a count and the label.
     * A joined practice that has started shows today's completions (null when that count is unknown);
     * otherwise the total participant count is shown, or null when nobody has joined.
     */
    fun buildJoinedSummary(
        practice: PrayGroupPracticeEntity,
        nowSeconds: Long,
        joinedTemplate: String,
        finishedToday: (Int) -> String,
    ): PrayGroupSummary? {
        // joined, and mid-run (not before start date): show today's completion summary
        if (practice.isJoined && !isNotYetStarted(practice, nowSeconds)) {
            // An unknown completion count hides the whole summary instead of falling back to the
            // joined count.
            val finishedTodayCount = practice.practicedTodayCount ?: return null
            val finishedTodayAvatars = (practice.practicedTodayUsers ?: emptyList())
                .map { it.avatarUrl }
                .take(3)
                .let { if (finishedTodayCount <= 0) emptyList() else it }
            return PrayGroupSummary(
                finishedTodayAvatars,
                finishedTodayCount,
                finishedToday(finishedTodayCount),
            )
        }
        // not joined, or not started yet: fall back to the total participant count
        if (practice.joinedCount > 0) {
            return PrayGroupSummary(
                practice.joinedAvatarUrls.take(3),
                practice.joinedCount,
                joinedTemplate.format(Locale.US, practice.joinedCount),
            )
        }

        // Null means the row shows no summary at all.
        return null
    }
}
