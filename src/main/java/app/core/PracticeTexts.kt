package app.core

import com.beltelix.app.wedevotebible.model.TodayPracticeItem
import com.beltelix.app.wedevotebible.model.TodayPracticeKind
import com.beltelix.app.wedevotebible.model.TodayRowState

/** The texts of a practice row: its schedule, its state for today and its badge. */
object PracticeTexts {
    /** A prayer practice that has not started yet. */
    fun isWaiting(item: TodayPracticeItem, nowSeconds: Long): Boolean {
        val prayer = item.practice ?: return false
        return item.kind == TodayPracticeKind.Prayer && item.state != TodayRowState.Ended && prayer.startTime > nowSeconds
    }

    /**
     * "Daily"/"Weekly" schedule of a prayer practice with its time of day ([timeFormat] with the
     * formatted start), and its end date when [deadlineFormat] is given. Reading rows have none.
     */
    fun scheduleText(
        item: TodayPracticeItem,
        nowSeconds: Long,
        dailyFormat: String,
        weeklyFormat: String,
        timeFormat: String,
        deadlineFormat: String?,
        formatTime: (Long) -> String,
    ): String {
        val practice = item.practice ?: return ""
        if (item.kind != TodayPracticeKind.Prayer) return ""
        val time = if (practice.startTime > 0L) timeFormat.format(formatTime(practice.startTime)) else ""
        val schedule = (if (practice.cadence == "daily" || practice.cadence.isEmpty()) dailyFormat else weeklyFormat).format(time).trim()
        val deadline = if (deadlineFormat != null && practice.endTime > nowSeconds) deadlineFormat.format(formatTime(practice.endTime)) else ""
        return listOf(schedule, deadline).filter { it.isNotEmpty() }.joinToString(" \u00b7 ")
    }

    /** Today's state: done, still to do, or under way (with [hint] after it while under way). */
    fun stateText(item: TodayPracticeItem, done: String, todo: String, ongoing: String, hint: String): String = when (item.state) {
        TodayRowState.Done -> done
        TodayRowState.Todo -> todo
        TodayRowState.Pending -> listOf(ongoing, hint).filter { it.isNotEmpty() }.joinToString(" ")
        else -> ""
    }

    /** A group practice shows its group (or owner, with [showOwner]); a personal one [personal]; null when neither applies. */
    fun badgeText(item: TodayPracticeItem, showOwner: Boolean, groupFormat: String, personal: String): String? = when {
        item.isGroup && showOwner && item.ownerName.isNotEmpty() -> groupFormat.format(item.ownerName)
        item.isGroup -> groupFormat.format(item.practice?.groupName.orEmpty()).trim().ifEmpty { null }
        item.kind == TodayPracticeKind.Prayer -> personal
        else -> null
    }
}
