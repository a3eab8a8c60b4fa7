/*
 * Converts nullable database row types into non-null sync and plan records by replacing missing
 * values with empty strings or zero and narrowing Long columns to Int. It also holds standalone
 * helpers: a history flag, the table name set, week-start calculation, the per-user database path,
 * and verse-id parsing and formatting. The object keeps no state, so its methods can be called in
 * any order.
 */
package app.core

import com.beltelix.app.wedevotebible.model.CloudSyncRecord
import com.beltelix.app.wedevotebible.model.HistoryWay
import com.beltelix.app.wedevotebible.model.PlanItem
import com.beltelix.app.wedevotebible.model.StartedPlanSyncRecord

/**
 * Maps between database rows and sync records, and contains the verse id,
 * week start and user database path helpers.
 */
object SyncRecordMapper {

    /**
     * HistoryWay.Read maps to 2, and every other HistoryWay maps to 1.
     */
    fun getDatabaseFlag(way: HistoryWay): Long = way.databaseFlag

    private val HistoryWay.databaseFlag: Long
        get() = if (this == HistoryWay.Read) 2L else 1L

    /**
     * Fifteen fixed table names. getTableNames returns this same set.
     */
    val TABLE_NAMES: Set<String> = setOf(
        "preference", "book_encryption", "cloud_sync",
        "cloud_sync_position", "note", "highlight",
        "history_reading", "history_search", "history_bible",
        "plan", "started_plan", "started_plan_detail",
        "feedback", "system_message", "speed_up",
    )

    /**
     * Forwards its arguments unchanged to newEntry, so lastUpdateTime stays nullable.
     */
    fun createEntry(
        id: String,
        resourceId: String,
        chapterUsfm: String,
        scriptureIds: String,
        position: String,
        scriptureText: String,
        lastUpdateTime: Long?,
    ): StoredHighlightRecord = newEntry(id, resourceId, chapterUsfm, scriptureIds, position, scriptureText, lastUpdateTime)

    fun getTableNames(): Set<String> = TABLE_NAMES

    /**
     * Returns epoch seconds, not millis. nowMillis is truncated, so 1_700_000_000_999 becomes
     * 1_700_000_000. Three candidates are tried in turn, and the first one whose local date equals
     * weekStartDate wins.
     */
    fun computeWeekStart(nowMillis: Long, startDay: Int, timeZone: LocalTimeZone): Long {

        val nowSeconds = nowMillis / 1000
        val nowLocal = TimePoint.fromEpochSeconds(nowSeconds).toZonedDateTime(timeZone)
        val weekStartDate = IntegerDifference.weekStart(nowLocal.date, startDay, FirstDayOfWeek.default())
        // First candidate: now minus startDay whole days, keeping the current time of day. For
        // example, startDay 2 subtracts 172,800 seconds.
        val thisWeekStart = nowSeconds - startDay * 86_400L
        if (TimePoint.fromEpochSeconds(thisWeekStart).toZonedDateTime(timeZone).date == weekStartDate) {
            return thisWeekStart
        }
        // Second candidate: weekStartDate at now's local time, converted back to an instant. It is
        // checked again because the zone's conversion can move it onto another date.
        val fromComponent = LocalDateAndTime(weekStartDate, nowLocal.time).toTimePoint(timeZone)
        if (fromComponent.toZonedDateTime(timeZone).date == weekStartDate) {
            return fromComponent.seconds
        }
        // Last resort: the boundary of weekStartDate as computed by environmentDayBoundary.
        return weekStartDate.environmentDayBoundary(timeZone).seconds
    }

    /**
     * Missing strings become "" and missing numbers become 0. updated and deleted are narrowed
     * with toInt, which truncates values outside the Int range.
     */
    fun buildLocalSyncRecord(local: LocalNoteRecord): CloudSyncRecord = CloudSyncRecord(
        dataId = local.dataId ?: "",
        remoteId = local.remoteId ?: "",
        conflictRemoteId = local.conflictRemoteId ?: "",
        syncId = local.syncId ?: 0L,
        dataType = local.dataType ?: "",
        updated = (local.updated ?: 0L).toInt(),
        deleted = (local.deleted ?: 0L).toInt(),
    )

    /**
     * Same mapping as buildLocalSyncRecord, applied to a remote row.
     */
    fun buildRemoteSyncRecord(remote: UpdatedNoteRow): CloudSyncRecord = CloudSyncRecord(
        dataId = remote.dataId ?: "",
        remoteId = remote.remoteId ?: "",
        conflictRemoteId = remote.conflictRemoteId ?: "",
        syncId = remote.syncId ?: 0L,
        dataType = remote.dataType ?: "",
        updated = (remote.updated ?: 0L).toInt(),
        deleted = (remote.deleted ?: 0L).toInt(),
    )

    /**
     * Arguments are positional, so their order must match the PlanItem constructor. planId is
     * passed as is, with no default.
     */
    fun buildPlanItem(item: LocalPlanItem): PlanItem = PlanItem(
        item.planId,
        item.planName ?: "",
        item.planAbbrName ?: "",
        item.planType ?: "",
        (item.planDays ?: 0L).toInt(),
        item.coverUrl ?: "",
        item.publisher ?: "",
        item.publisherUrl ?: "",
        item.copyright ?: "",
        (item.displayOrder ?: 0L).toInt(),
        item.planDescription ?: "",
        item.lastUpdateTime ?: 0L,
        item.planVersion ?: 0L,
        (item.status ?: 0L).toInt(),
        item.language ?: "",
        item.detailRule ?: "",
        item.fileId ?: "",
        item.downloadUrl ?: "",
    )

    /**
     * Produces a StoredPlanDetailRecord. dayIndex is converted without any default, while the
     * other nullable columns default to 0 or "".
     */
    fun buildHighlightRecord(detail: LocalPlanDetailRecord): StoredPlanDetailRecord = StoredPlanDetailRecord(
        detail.instanceId,
        detail.planId,
        detail.dayIndex.toInt(),
        (detail.status ?: 0L).toInt(),
        detail.title ?: "",
        detail.content ?: "",
        detail.scriptureRange ?: "",
        detail.comment ?: "",
        detail.readTime ?: 0L,
        detail.endTime ?: 0L,
        detail.createTime ?: 0L,
        detail.lastUpdateTime ?: 0L,
    )

    /**
     * Positional order must match StartedPlanRecord, as in buildStartedPlanRecord.
     */
    fun buildPlanDetailRecord(plan: StartedPlan): StartedPlanRecord = StartedPlanRecord(
        plan.instanceId,
        plan.planId,
        plan.planName ?: "",
        plan.planAbbrName ?: "",
        plan.planType ?: "",
        (plan.planDays ?: 0L).toInt(),
        plan.publisher ?: "",
        plan.publisherUrl ?: "",
        plan.copyright ?: "",
        (plan.displayOrder ?: 0L).toInt(),
        plan.planDescription ?: "",
        plan.picUrl ?: "",
        plan.startDate ?: 0L,
        (plan.status ?: 0L).toInt(),
        plan.createTime ?: 0L,
        plan.endTime ?: 0L,
        plan.lastUpdateTime ?: 0L,
        plan.detailRule ?: "",
        plan.fileId ?: "",
    )

    /**
     * Values are copied with no defaults or conversion, in the same order that
     * buildPlanDetailRecord uses.
     */
    fun buildStartedPlanRecord(record: StartedPlanSyncRecord): StartedPlanRecord = StartedPlanRecord(
        record.instanceId,
        record.planId,
        record.planName,
        record.planAbbrName,
        record.planType,
        record.planDays,
        record.publisher,
        record.publisherUrl,
        record.copyright,
        record.displayOrder,
        record.description,
        record.picUrl,
        record.startDate,
        record.status,
        record.createTime,
        record.endTime,
        record.lastUpdateTime,
        record.detailRule,
        record.fileId,
    )

    /**
     * An explicit userId takes precedence over the stored current user. require throws
     * IllegalArgumentException for ".", ".." or any slash or backslash, which keeps the id a
     * single path segment below Users.
     */
    fun resolveUserDbPath(sdkConfig: SdkConfig, userId: String?): String {
        val id = userId ?: sdkConfig.prefs.currentUserId()
        require(id != "." && id != ".." && !id.contains('/') && !id.contains('\\')) {
            "Invalid database identity"
        }
        // Trailing separators are trimmed so the path does not double them. For example,
        // "/data/app/" with id "abc" gives "/data/app/Users/abc/userrecords.wd".
        val dir = "${sdkConfig.platform.dataDirectory().trimEnd('/', '\\')}/Users"
        // An empty id and "Anonymous" share one file directly under Users.
        return if (id.isEmpty() || id == "Anonymous") {
            "$dir/userrecords.wd"
        } else {
            "$dir/$id/userrecords.wd"
        }
    }

    /**
     * Parts are split on ';', and each part is either a single id or an inclusive "a-b" range. For
     * example, "1-3;5" gives [1, 2, 3, 5]. A descending range such as "5-3" is dropped, and "3-x"
     * keeps only 3. Order and duplicates are preserved.
     */
    fun parseVerseIds(value: String?): List<Int> {
        if (value.isNullOrEmpty()) return emptyList()
        val ids = mutableListOf<Int>()
        for (part in value.split(';')) {
            val range = part.split('-', limit = 2).mapNotNull { it.toIntOrNull() }
            when (range.size) {
                1 -> ids += range[0]
                2 -> if (range[0] <= range[1]) ids += range[0]..range[1]
            }
        }
        return ids
    }

    /**
     * Collapses runs that rise by exactly one into "a-b". end holds the last id seen and open
     * marks a run in progress. For example, [1, 2, 3, 5] gives "1-3;5". Repeated or descending ids
     * stay separate, so [2, 2] gives "2;2".
     */
    fun formatVerseIds(verseIds: List<Int>): String {
        if (verseIds.isEmpty()) return ""
        val result = StringBuilder(verseIds.first().toString())
        var end = verseIds.first()
        var open = false
        verseIds.drop(1).forEach { existed: Int ->
            if (existed - end == 1) {
                end = existed
                open = true
            } else {
                if (!open) {
                    result.append(';').append(existed)
                } else {
                    result.append('-').append(end).append(';').append(existed)
                    open = false
                }
                end = existed
            }
        }
        // Closes a run that reaches the end of the list, so [4, 5] gives "4-5".
        if (open) result.append('-').append(end)
        return result.toString()
    }

    private fun newEntry(
        id: String,
        resourceId: String,
        chapterUsfm: String,
        scriptureIds: String,
        position: String,
        scriptureText: String,
        lastUpdateTime: Long?,
    ): StoredHighlightRecord = StoredHighlightRecord(id, resourceId, chapterUsfm, scriptureIds, position, scriptureText, lastUpdateTime)
}
