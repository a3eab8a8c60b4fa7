package app.core

import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectWallPresenceItem

internal inline val Long?.isTrue: Boolean
    get() = this.isNonZero

internal inline val Long?.toIntSafe: Int
    get() = this.toIntOrZero

internal inline val Boolean.asLong: Long
    get() = this.asBooleanLong

/**
 * Epoch seconds of the start of the local day that contains [nowSeconds],
 * for a timezone offset given in minutes.
 */
internal fun startOfDaySeconds(nowSeconds: Long, timezoneOffsetMinutes: Long): Long {
    // Shifting by the offset moves the day boundary to local midnight; the shift is undone after
    // flooring.
    val direction = timezoneOffsetMinutes * 60
    val dayLength = 24 * 60 * 60
    val shifted = nowSeconds + direction
    // Example: now 100000, offset 60 → shifted 103600, mod 86400 is 17200, result 86400 - 3600 =
    // 82800.
    return shifted - floorMod(shifted, dayLength) - direction
}

/**
 * Plain % keeps the sign of x, so pre-epoch times would round up; adding divisor keeps the result
 * in 0..divisor-1.
 */
private inline fun floorMod(x: Long, divisor: Int) =
    ((x % divisor) + divisor) % divisor

/** Null-safe `!= 0`. */
internal val Long?.isNonZero: Boolean
    get() = (this ?: 0L) != 0L

/**
 * Truncates to the low 32 bits; null becomes 0.
 */
internal val Long?.toIntOrZero: Int
    get() = (this ?: 0L).toInt()

internal val Boolean.asBooleanLong: Long
    get() = if (this) 1L else 0L

/**
 * Returns the later of [serverTime] and the action times of the [pending]
 * actions for the same group and subject.
 */
internal fun latestServerTime(
    serverTime: Long,
    groupId: String,
    subjectId: String,
    pending: List<PendingPrayerAction>,
): Long = pending
    .filter { it.groupId == groupId && it.subjectId == subjectId }
    .fold(serverTime) { acc, action -> maxOf(acc, action.actionTime) }

/**
 * Copies the [presence] flags onto [rows] by subject id and returns only the
 * rows that changed.
 */
internal fun mergePresence(rows: List<PrayWallSubject>, presence: List<ResponsePraySubjectWallPresenceItem>): List<PrayWallSubject> {
    // With duplicate subject ids the last presence item wins.
    val presenceById = presence.associateBy { it.subjectId }
    return rows.mapNotNull { subject ->
        val item = presenceById[subject.subjectId]
        // Subjects with no presence item get their flags reset to false or 0, not left as they
        // were.
        val merged = subject.copy(
            hasPraying = (item?.hasPraying ?: false).asBooleanLong,
            wordCount = item?.wordCount ?: 0L,
            myLastPrayedTime = item?.myLastPrayedTime ?: 0L,
        )
        // Unchanged rows are dropped, so the result may be empty even when rows is not.
        merged.takeIf { it != subject }
    }
}
