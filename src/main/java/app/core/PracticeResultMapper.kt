/*
 * Maps prayer-practice data to display values. It shifts timestamps by a practice's timezone
 * offset before formatting them, and decides the row action for a today item. It builds the
 * ordered and visible action lists for a prayer subject, groups reflections into month buckets,
 * and drops ended personal practices.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeType
import com.beltelix.app.wedevotebible.model.PrayReflectionEntity
import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectJoinSource
import com.beltelix.app.wedevotebible.model.TodayPracticeItem
import com.beltelix.app.wedevotebible.model.TodayPracticeKind
import com.beltelix.app.wedevotebible.model.TodayRowState
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

// ==================== 时间格式化 ====================

/** 按练习的时区偏移调整时间，练习为空时原样返回 */
fun adjustForTimezone(utcTime: Long, practice: PrayPracticeEntity?): Long {
    if (practice == null) return utcTime
    return DeviceTimeConverter.toDeviceZone(utcTime, practice.timezoneOffset)
}

/**
 * The shift is applied before formatDate is called, so the caller's formatter always receives the
 * adjusted value.
 */
private fun formatPracticeDate(
    formatDate: (Long) -> String,
    practice: PrayPracticeEntity,
    utcTime: Long
): String {
    val adjustedTime = adjustForTimezone(utcTime, practice)
    return formatDate(adjustedTime)
}

/**
 * Delegates to the raw-time overload with a formatter that shifts each timestamp by the practice's
 * offset. The day count is still computed from the unshifted startTime and endTime, so only the
 * displayed date moves.
 */
fun formatStartsOn(
    practice: PrayPracticeEntity,
    startsOnTemplate: String,
    formatDate: (Long) -> String
): String = formatStartsOn(practice.startTime, practice.endTime, startsOnTemplate) { utcTime: Long ->
    formatPracticeDate(formatDate, practice, utcTime)
}
/** 按模板格式化开始日期和天数，天数不大于 0 时返回空字符串 */
fun formatStartsOn(
    startTime: Long,
    endTime: Long,
    startsOnTemplate: String,
    formatDate: (Long) -> String
): String {
    // The template gets the formatted start date as its first argument and the day count as its
    // second. A count of 0 or less returns "" without calling formatDate.
    val days = PracticeFormatter.countDays(startTime, endTime)
    return if (days > 0) String.format(
        startsOnTemplate,
        formatDate(startTime),
        days
    )
    else ""
}

// ==================== PracticeResult 映射 ====================

fun toRowAction(item: TodayPracticeItem, nowSeconds: Long = System.currentTimeMillis() / 1000): PracticeResult {
    // The elvis check must come first so that prayer is non-null below. A missing practice, a
    // non-prayer kind or an Ended row each yields None.
    val prayer = item.practice ?: return PracticeResult.None
    if (item.kind != TodayPracticeKind.Prayer) return PracticeResult.None
    if (item.state == TodayRowState.Ended) return PracticeResult.None
    // The default nowSeconds is epoch seconds derived from milliseconds, so callers who pass a
    // value must also use seconds.
    val isUpcoming = PracticeFormatter.isUpcomingPrayer(item, nowSeconds)
    return if (isUpcoming) PracticeResult.Upcoming(prayer) else PracticeResult.Past(prayer)
}

// ==================== PraySubjectUiModel 映射 ====================

fun toSubjectUiModel(subject: PraySubjectEntity): PraySubjectUiModel =
    PraySubjectUiModelFactory.fromGroupCount(subject.isMine, subject.postings)

/**
 * An endType above 0 counts as ended. An owner of an ended subject gets only RemoveFromList (if in
 * the list) and Delete. For example, an owned active subject with itemStatus 2, canShare false and
 * inList true yields Pray, Edit, WriteProgress, Resume, MarkGrace, MarkAnswered, RemoveFromList,
 * Delete.
 */
fun subjectActions(subject: PraySubjectEntity, canShare: Boolean): List<PrayerAction> {
    val isGroupEnded = subject.endType > 0
    return if (subject.isMine) {
        if (isGroupEnded) {
            buildList {
                if (subject.inList) add(PrayerAction.RemoveFromList)
                add(PrayerAction.Delete)
            }
        } else {
            val isPaused = subject.itemStatus == 2
            buildList {
                add(PrayerAction.Pray)
                add(PrayerAction.Edit)
                add(PrayerAction.WriteProgress)
                add(if (isPaused) PrayerAction.Resume else PrayerAction.Pause)
                add(PrayerAction.MarkGrace)
                add(PrayerAction.MarkAnswered)
                if (canShare) add(PrayerAction.ShareToGroups)
                if (subject.inList) add(PrayerAction.RemoveFromList)
                add(PrayerAction.Delete)
            }
        }
    } else {
        val isKeep = subject.joinSourceEnum == PraySubjectJoinSource.Keep
        // An empty originState is treated the same as "live". Pray and SendWord appear only for
        // subjects joined through Keep that are ongoing and not ended.
        val isOngoingItem = subject.originState == "live" || subject.originState.isEmpty()
        buildList {
            if (isKeep && isOngoingItem && !isGroupEnded) {
                add(PrayerAction.Pray)
                add(PrayerAction.SendWord)
            }
            if (subject.inList) add(PrayerAction.RemoveFromList)
        }
    }
}

/**
 * Ended subjects show nothing. Non-owners see at most RemoveFromList. Owners get a fixed order
 * filtered by membership in subjectActions, so ShareToGroups disappears when canShare is false,
 * and Pray and WriteProgress are never shown. Example: owned, active, not in list, canShare true
 * gives Edit, Pause, ShareToGroups, MarkGrace, MarkAnswered, Delete.
 */
fun visibleActions(subject: PraySubjectEntity, canShare: Boolean): List<PrayerAction> {
    if (subject.endType > 0) return emptyList()
    val actions = subjectActions(subject, canShare)
    return if (!subject.isMine) {
        actions.filter { it == PrayerAction.RemoveFromList }
    } else {
        listOf(
            PrayerAction.Edit,
            if (subject.itemStatus == 2) PrayerAction.Resume else PrayerAction.Pause,
            PrayerAction.ShareToGroups,
            PrayerAction.MarkGrace,
            PrayerAction.MarkAnswered,
            if (subject.inList) PrayerAction.RemoveFromList else PrayerAction.Delete,
        ).filter { it in actions }
    }
}

// ==================== 辅助函数 ====================

fun codePointLength(text: String): Int {
    // Counts code points rather than UTF-16 units, so a surrogate pair counts as 1 here but as 2
    // in length.
    return text.codePointCount(0, text.length)
}

/** 按月分组反思记录 */
fun groupByMonth(reflections: List<PrayReflectionEntity>, zone: ZoneId = ZoneId.systemDefault()): List<ReflectionItem> {
    // Only consecutive runs are grouped, so input must already be ordered by createTime (epoch
    // seconds). Months Jan, Jan, Feb, Jan produce three items. An empty list returns an empty
    // result.
    val result = mutableListOf<ReflectionItem>()
    var currentMonth: Pair<Int, Int>? = null
    var currentList = mutableListOf<PrayReflectionEntity>()

    reflections.forEach { reflection ->
        val dt = ZonedDateTime.ofInstant(Instant.ofEpochSecond(reflection.createTime), zone)
        val month = dt.year to dt.monthValue

        if (month != currentMonth) {
            if (currentMonth != null) {
                // Flushes the finished run. A new list is then created so that each emitted item
                // keeps its own list.
                result.add(ReflectionItem(currentMonth.first, currentMonth.second, currentList))
            }
            currentMonth = month
            currentList = mutableListOf()
        }
        currentList.add(reflection)
    }

    // Emits the last run, which the loop never flushes.
    if (currentMonth != null) {
        result.add(ReflectionItem(currentMonth.first, currentMonth.second, currentList))
    }

    return result
}

/** 去掉已结束的个人练习 */
fun List<PrayPracticeEntity>.withoutExpired(nowSeconds: Long): List<PrayPracticeEntity> {
    // Non-personal practices are always kept. Personal ones are kept only while TodayBuilder
    // reports them as not ended at nowSeconds.
    return filter {
        it.practiceTypeEnum != PrayPracticeType.Personal || !TodayBuilder.isPracticeEnded(it, nowSeconds)
    }
}
