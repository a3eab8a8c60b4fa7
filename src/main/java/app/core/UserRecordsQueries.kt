package app.core

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.cash.sqldelight.db.SqlSchema

/** userrecords.wd's database (UserRecordsSchema) and its queries, as UserRecordsRepository reads and writes them. */
class UserRecordsDatabase(driver: SqlDriver) : TransacterImpl(driver) {
    val userRecordsQueries = UserRecordsQueries(driver)

    companion object {
        val Schema: SqlSchema<QueryResult.Value<Unit>> get() = UserRecordsSchema
    }
}

data class CloudSyncRow(val dataId: String, val remoteId: String?, val conflictRemoteId: String?, val syncId: Long?, val dataType: String?, val updated: Long?, val deleted: Long?)
data class NoteRow(val id: String, val title: String?, val content: String?, val referenceVerses: String?, val versesContent: String?, val createTime: Long?, val lastUpdateTime: Long?)
data class NoteSyncRow(val id: String, val title: String?, val content: String?, val referenceVerses: String?, val versesContent: String?, val createTime: Long?, val lastUpdateTime: Long?, val cloud: CloudSyncRow)
data class HighlightSyncRow(val id: String, val resourceId: String?, val chapterUsfm: String?, val scriptureIds: String?, val scriptureText: String?, val colorValue: Long?, val position: String?, val lastUpdateTime: Long?, val cloud: CloudSyncRow)
data class HistoryReadingRow(val id: String, val resourceId: String?, val chapterUsfm: String?, val verseId: Long?, val flag: Long?, val time: Long?)
data class SearchRow(val id: String, val keyword: String?, val time: Long?)
data class SpeedUpRow(val key: String?, val title: String, val time: Long?)
data class FeedbackRow(val messageId: Long, val sender: Long?, val content: String?, val time: Long?)
data class MonthRow(val lastUpdateTime: Long?, val count: Long)
data class CreateMonthRow(val createTime: Long?, val count: Long)
data class ValueRow(val value: Long?)
data class DayIndexRow(val dayIndex: Long?)
data class SyncPositionRow(val maxSyncId: Long?)
data class EncryptionRow(val encryption: String?)
data class KeyValueRow(val value: String?)
data class FinishRow(val finishTime: Long?)
data class DayStatusRow(val dayId: Long?, val status: Long?)
data class PlanRecordRow(val id: String, val key: String, val name: String?, val type: Long?, val content: String?, val extra: String?, val createTime: Long?, val lastUpdateTime: Long?, val status: Long)
data class PlanRow(val planId: String?, val planName: String?, val planAbbrName: String?, val planType: String?, val planDays: Long?, val detailRule: String?, val publisher: String?, val publisherUrl: String?, val copyright: String?, val displayOrder: Long?, val description: String?, val lastUpdateTime: Long?, val publishId: Long?, val status: Long?, val picUrl: String?, val fileId: String?, val md5: String?, val language: String?)
data class PlanSyncRow(val dataId: String?, val remoteId: String?, val conflictRemoteId: String?, val syncId: Long?, val dataType: String?, val updated: Long?, val deleted: Long?, val plan: PlanRow) {
    val planId get() = plan.planId; val planName get() = plan.planName; val planAbbrName get() = plan.planAbbrName
    val planType get() = plan.planType; val planDays get() = plan.planDays; val detailRule get() = plan.detailRule
    val publisher get() = plan.publisher; val publisherUrl get() = plan.publisherUrl; val copyright get() = plan.copyright
    val displayOrder get() = plan.displayOrder; val description get() = plan.description; val lastUpdateTime get() = plan.lastUpdateTime
    val publishId get() = plan.publishId; val status get() = plan.status; val picUrl get() = plan.picUrl
    val fileId get() = plan.fileId; val md5 get() = plan.md5; val language get() = plan.language
}
data class StartedPlanRow(val instanceId: String?, val planId: String?, val planName: String?, val planAbbrName: String?, val planType: String?, val planDays: Long?, val publisher: String?, val publisherUrl: String?, val copyright: String?, val displayOrder: Long?, val description: String?, val picUrl: String?, val startDate: Long?, val status: Long?, val createTime: Long?, val finishTime: Long?, val lastUpdateTime: Long?, val detailRule: String?, val fileId: String?)
data class StartedPlanSyncRow(val dataId: String?, val remoteId: String?, val conflictRemoteId: String?, val syncId: Long?, val dataType: String?, val updated: Long?, val deleted: Long?, val plan: StartedPlanRow) {
    val instanceId get() = plan.instanceId; val planId get() = plan.planId; val planName get() = plan.planName
    val planAbbrName get() = plan.planAbbrName; val planType get() = plan.planType; val planDays get() = plan.planDays
    val publisher get() = plan.publisher; val publisherUrl get() = plan.publisherUrl; val copyright get() = plan.copyright
    val displayOrder get() = plan.displayOrder; val description get() = plan.description; val picUrl get() = plan.picUrl
    val startDate get() = plan.startDate; val status get() = plan.status; val createTime get() = plan.createTime
    val finishTime get() = plan.finishTime; val lastUpdateTime get() = plan.lastUpdateTime; val detailRule get() = plan.detailRule
    val fileId get() = plan.fileId
}
data class PlanDetailRow(val instanceId: String, val planId: String?, val detailId: Long?, val dayId: Long?, val bookUsfm: String?, val chapterUsfm: String?, val verseScope: String?, val articleId: String?, val plannedDate: Long?, val finishedDate: Long?, val createTime: Long?, val lastUpdateTime: Long?)

private const val NOTE = "n.id, IFNULL(n.note_title, ''), n.note_content, n.reference_verses, n.verses_content, n.create_time, n.last_update_time, c.conflict_remote_id FROM note n LEFT JOIN cloud_sync c ON c.data_id = n.id"
private const val NOTE_BOOK = "WHERE ? <> '' AND (n.reference_verses LIKE '%#' || ? || '.%' OR n.reference_verses LIKE ? || '.%')"
private const val NOTE_MONTH = "WHERE strftime('%Y-%m', n.%s / 1000, 'unixepoch', 'localtime') = strftime('%Y-%m', ? / 1000, 'unixepoch', 'localtime')"
private const val HIGHLIGHT = "id, resource_id, chapter_usfm, scripture_ids, scripture_text, color_value, position, last_update_time FROM highlight"
private const val HIGHLIGHT_MONTH = "WHERE strftime('%Y-%m', last_update_time / 1000, 'unixepoch', 'localtime') = strftime('%Y-%m', ? / 1000, 'unixepoch', 'localtime')"
private const val CLOUD = "c.data_id, c.remote_id, c.conflict_remote_id, c.sync_id, c.data_type, c.updated, c.deleted"
private const val PLAN = "plan_id, plan_name, plan_abbr_name, plan_type, plan_days, detail_rule, publisher, publisher_url, copyright, display_order, plan_description, last_update_time, publish_id, status, pic_url, file_id, md5, language"
private const val STARTED = "instance_id, plan_id, plan_name, plan_abbr_name, plan_type, plan_days, publisher, publisher_url, copyright, display_order, plan_description, pic_url, start_date, status, create_time, end_time, last_update_time, detail_rule, file_id"
private const val DETAIL = "instance_id, plan_id, detail_id, day_id, book_usfm, chapter_usfm, verse_scope, article_id, planed_date, finished_date, create_time, last_update_time FROM started_plan_detail"
private const val MONTH = "strftime('%Y-%m', %s / 1000, 'unixepoch', 'localtime')"
private const val DAY_STATUS = "SELECT day_id, %d FROM started_plan_detail WHERE instance_id = ? AND day_id BETWEEN ? AND ? GROUP BY day_id HAVING %s"

private fun SqlCursor.s(i: Int) = getString(i)
private fun SqlCursor.l(i: Int) = getLong(i)
private fun SqlCursor.cloud(o: Int) = CloudSyncRow(s(o) ?: "", s(o + 1), s(o + 2), l(o + 3), s(o + 4), l(o + 5), l(o + 6))
private fun SqlCursor.plan(o: Int) = PlanRow(s(o), s(o + 1), s(o + 2), s(o + 3), l(o + 4), s(o + 5), s(o + 6), s(o + 7), s(o + 8), l(o + 9), s(o + 10), l(o + 11), l(o + 12), l(o + 13), s(o + 14), s(o + 15), s(o + 16), s(o + 17))
private fun SqlCursor.started(o: Int) = StartedPlanRow(s(o), s(o + 1), s(o + 2), s(o + 3), s(o + 4), l(o + 5), s(o + 6), s(o + 7), s(o + 8), l(o + 9), s(o + 10), s(o + 11), l(o + 12), l(o + 13), l(o + 14), l(o + 15), l(o + 16), s(o + 17), s(o + 18))
private fun SqlCursor.detail() = PlanDetailRow(s(0)!!, s(1), l(2), l(3), s(4), s(5), s(6), s(7), l(8), l(9), l(10), l(11))
private fun SqlCursor.note() = NoteRow(s(0)!!, s(1), s(2), s(3), s(4), l(5), l(6))
private fun SqlCursor.highlight() = UserRecord(s(0)!!, s(1), s(2), s(3), s(4), l(5), s(6), l(7))

private fun SqlPreparedStatement.bindAll(args: Array<out Any?>) = args.forEachIndexed { i, a ->
    when (a) {
        is Long -> bindLong(i, a)
        is Int -> bindLong(i, a.toLong())
        else -> bindString(i, a?.toString())
    }
}

class UserRecordsQueries(driver: SqlDriver) : TransacterImpl(driver) {
    private inner class Select<T : Any>(val sql: String, val args: Array<out Any?>, mapper: (SqlCursor) -> T) : ExecutableQuery<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(null, sql, mapper, args.size) { bindAll(args) }
    }

    private fun <T : Any> select(sql: String, vararg args: Any?, mapper: (SqlCursor) -> T): ExecutableQuery<T> = Select(sql, args, mapper)
    private fun count(sql: String, vararg args: Any?) = select(sql, *args) { it.l(0) ?: 0L }
    private fun exec(sql: String, vararg args: Any?): QueryResult<Long> = driver.execute(null, sql, args.size) { bindAll(args) }
    private fun <T : Any> notes(where: String, args: Array<out Any?>, mapper: (String, String, String?, String?, String?, Long?, Long?, String?) -> T) =
        select("SELECT $NOTE $where", *args) { mapper(it.s(0)!!, it.s(1)!!, it.s(2), it.s(3), it.s(4), it.l(5), it.l(6), it.s(7)) }
    private fun <T : Any> highlights(where: String, args: Array<out Any?>, mapper: (String, String?, String?, String?, String?, Long?, String?, Long?) -> T) =
        select("SELECT $HIGHLIGHT $where", *args) { mapper(it.s(0)!!, it.s(1), it.s(2), it.s(3), it.s(4), it.l(5), it.s(6), it.l(7)) }

    fun countUnsynced() = count("SELECT COUNT(*) FROM cloud_sync WHERE updated = 1")
    fun countItems() = count("SELECT COUNT(*) FROM highlight")
    fun countPlans() = count("SELECT COUNT(*) FROM plan")
    fun noteCountWithoutBook() = count("SELECT COUNT(*) FROM note WHERE IFNULL(reference_verses, '') = ''")
    fun noteCountByBook(bookUsfm: String) = count("SELECT COUNT(*) FROM note WHERE reference_verses LIKE '%#' || ? || '.%'", bookUsfm)
    fun historyBibleCount(bookUsfm: String) = count("SELECT COUNT(*) FROM highlight WHERE chapter_usfm LIKE ? || '.%'", bookUsfm)
    fun planDayCount(instanceId: String) = count("SELECT COUNT(DISTINCT day_id) FROM started_plan_detail WHERE instance_id = ?", instanceId)
    fun startedDayCount(instanceId: String, instanceId_: String) = count(
        "SELECT COUNT(DISTINCT day_id) FROM started_plan_detail WHERE instance_id = ? AND day_id NOT IN (SELECT day_id FROM started_plan_detail WHERE instance_id = ? AND IFNULL(finished_date, 0) = 0)",
        instanceId, instanceId_)
    fun dayDetailCount(instanceId: String, dayId: Long) = count("SELECT COUNT(*) FROM started_plan_detail WHERE instance_id = ? AND day_id = ?", instanceId, dayId)
    fun planDayExists(instanceId: String, dayId: Long) = dayDetailCount(instanceId, dayId)
    fun cloudSyncStatusCount(status: Long) = count("SELECT COUNT(*) FROM cloud_sync WHERE updated = ?", status)
    fun startedPlanEndCount(endTime: Long, instanceId: String) = count("SELECT COUNT(*) FROM started_plan_detail WHERE planed_date <= ? AND instance_id = ?", endTime, instanceId)
    fun selectCustomPlanCount() = count("SELECT COUNT(*) FROM note")
    fun selectLatestSyncRecord() = select("SELECT MAX(sync_id) FROM cloud_sync") { ValueRow(it.l(0)) }
    fun selectMaxSystemMessagePublishId() = select("SELECT MAX(publish_id) FROM cloud_entry") { ValueRow(it.l(0)) }

    fun <T : Any> selectCustomPlanRecords(time: Long, limit: Int, offset: Int, mapper: (String, String?, String?, String?, String?, Long?, String?, Long?) -> T) =
        highlights("$HIGHLIGHT_MONTH ORDER BY last_update_time ASC LIMIT ? OFFSET ?", arrayOf(time, limit, offset), mapper)
    fun <T : Any> selectSyncRecordsFiltered(time: Long, limit: Int, offset: Int, mapper: (String, String?, String?, String?, String?, Long?, String?, Long?) -> T) =
        highlights("$HIGHLIGHT_MONTH ORDER BY last_update_time DESC LIMIT ? OFFSET ?", arrayOf(time, limit, offset), mapper)
    fun <T : Any> selectPlanRecords(limit: Int, offset: Int, mapper: (String, String?, String?, String?, String?, Long?, String?, Long?) -> T) =
        highlights("ORDER BY last_update_time ASC LIMIT ? OFFSET ?", arrayOf(limit, offset), mapper)
    fun <T : Any> selectPlanRecordsAs(limit: Int, offset: Int, mapper: (String, String?, String?, String?, String?, Long?, String?, Long?) -> T) =
        highlights("ORDER BY last_update_time DESC LIMIT ? OFFSET ?", arrayOf(limit, offset), mapper)
    fun <T : Any> selectPlanRecordsByKeyword(keyword: String, mapper: (String, String?, String?, String?, String?, Long?, String?, Long?) -> T) =
        highlights("WHERE scripture_text LIKE '%' || ? || '%' ORDER BY last_update_time DESC", arrayOf(keyword), mapper)
    fun <T : Any> selectCloudSyncRecords(bookUsfm: String, limit: Int, offset: Int, mapper: (String, String?, String?, String?, String?, Long?, String?, Long?) -> T) =
        highlights("WHERE chapter_usfm LIKE ? || '.%' ORDER BY last_update_time ASC LIMIT ? OFFSET ?", arrayOf(bookUsfm, limit, offset), mapper)
    fun <T : Any> selectCloudSyncRecordsAs(bookUsfm: String, limit: Int, offset: Int, mapper: (String, String?, String?, String?, String?, Long?, String?, Long?) -> T) =
        highlights("WHERE chapter_usfm LIKE ? || '.%' ORDER BY last_update_time DESC LIMIT ? OFFSET ?", arrayOf(bookUsfm, limit, offset), mapper)
    fun <T : Any> selectUserRecordById(id: String, mapper: (String, String?, String?, String?, String?, Long?, String?, Long?) -> T) =
        highlights("WHERE id = ?", arrayOf(id), mapper)
    fun getVerseReferences(chapterUsfm: String, resourceId: String) = select("SELECT $HIGHLIGHT WHERE chapter_usfm = ? AND resource_id = ?", chapterUsfm, resourceId) { it.highlight() }
    fun getPlanDetailsByChapter(chapterUsfm: String, resourceId: String) = getVerseReferences(chapterUsfm, resourceId)
    fun selectHighlightRowsPaged(offset: Int) = select("SELECT $HIGHLIGHT ORDER BY id LIMIT 50 OFFSET ?", offset) { it.highlight() }
    fun selectHighlightsSync(dataType: String, limit: Int) = select(
        "SELECT ${HIGHLIGHT.substringBefore(" FROM").split(", ").joinToString { "h.$it" }}, $CLOUD FROM highlight h JOIN cloud_sync c ON c.data_id = h.id WHERE c.data_type = ? AND c.updated = 1 LIMIT ?",
        dataType, limit) { HighlightSyncRow(it.s(0)!!, it.s(1), it.s(2), it.s(3), it.s(4), it.l(5), it.s(6), it.l(7), it.cloud(8)) }

    fun <T : Any> selectHistoryReadingsMapped(bookUsfm1: String, bookUsfm2: String, bookUsfm3: String, limit: Int, offset: Int, mapper: (String, String, String?, String?, String?, Long?, Long?, String?) -> T) =
        notes("$NOTE_BOOK ORDER BY n.create_time ASC LIMIT ? OFFSET ?", arrayOf(bookUsfm1, bookUsfm2, bookUsfm3, limit, offset), mapper)
    fun <T : Any> selectNoteMapped(bookUsfm1: String, bookUsfm2: String, bookUsfm3: String, limit: Int, offset: Int, mapper: (String, String, String?, String?, String?, Long?, Long?, String?) -> T) =
        notes("$NOTE_BOOK ORDER BY n.create_time DESC LIMIT ? OFFSET ?", arrayOf(bookUsfm1, bookUsfm2, bookUsfm3, limit, offset), mapper)
    fun <T : Any> selectStartedPlanMapped(bookUsfm1: String, bookUsfm2: String, bookUsfm3: String, limit: Int, offset: Int, mapper: (String, String, String?, String?, String?, Long?, Long?, String?) -> T) =
        notes("$NOTE_BOOK ORDER BY n.last_update_time ASC LIMIT ? OFFSET ?", arrayOf(bookUsfm1, bookUsfm2, bookUsfm3, limit, offset), mapper)
    fun <T : Any> selectPlanDetailMapped(bookUsfm1: String, bookUsfm2: String, bookUsfm3: String, limit: Int, offset: Int, mapper: (String, String, String?, String?, String?, Long?, Long?, String?) -> T) =
        notes("$NOTE_BOOK ORDER BY n.last_update_time DESC LIMIT ? OFFSET ?", arrayOf(bookUsfm1, bookUsfm2, bookUsfm3, limit, offset), mapper)
    fun <T : Any> selectNoteRecords(limit: Int, offset: Int, mapper: (String, String, String?, String?, String?, Long?, Long?, String?) -> T) =
        notes("ORDER BY n.create_time ASC LIMIT ? OFFSET ?", arrayOf(limit, offset), mapper)
    fun <T : Any> selectReadingRecordsAs(limit: Int, offset: Int, mapper: (String, String, String?, String?, String?, Long?, Long?, String?) -> T) =
        notes("ORDER BY n.create_time DESC LIMIT ? OFFSET ?", arrayOf(limit, offset), mapper)
    fun <T : Any> selectNotesByUpdateAsc(limit: Int, offset: Int, mapper: (String, String, String?, String?, String?, Long?, Long?, String?) -> T) =
        notes("ORDER BY n.last_update_time ASC LIMIT ? OFFSET ?", arrayOf(limit, offset), mapper)
    fun <T : Any> selectNotesByUpdateDesc(limit: Int, offset: Int, mapper: (String, String, String?, String?, String?, Long?, Long?, String?) -> T) =
        notes("ORDER BY n.last_update_time DESC LIMIT ? OFFSET ?", arrayOf(limit, offset), mapper)
    fun <T : Any> selectHighlightMapped(time: Long, limit: Int, offset: Int, mapper: (String, String, String?, String?, String?, Long?, Long?, String?) -> T) =
        notes(NOTE_MONTH.replace("%s", "create_time") + " ORDER BY n.create_time ASC LIMIT ? OFFSET ?", arrayOf(time, limit, offset), mapper)
    fun <T : Any> selectHighlightByLongMapped(time: Long, limit: Int, offset: Int, mapper: (String, String, String?, String?, String?, Long?, Long?, String?) -> T) =
        notes(NOTE_MONTH.replace("%s", "create_time") + " ORDER BY n.create_time DESC LIMIT ? OFFSET ?", arrayOf(time, limit, offset), mapper)
    fun <T : Any> selectNotesSinceByUpdateAsc(time: Long, limit: Int, offset: Int, mapper: (String, String, String?, String?, String?, Long?, Long?, String?) -> T) =
        notes(NOTE_MONTH.replace("%s", "last_update_time") + " ORDER BY n.last_update_time ASC LIMIT ? OFFSET ?", arrayOf(time, limit, offset), mapper)
    fun <T : Any> selectSyncRecordsByTime(time: Long, limit: Int, offset: Int, mapper: (String, String, String?, String?, String?, Long?, Long?, String?) -> T) =
        notes(NOTE_MONTH.replace("%s", "last_update_time") + " ORDER BY n.last_update_time DESC LIMIT ? OFFSET ?", arrayOf(time, limit, offset), mapper)
    fun <T : Any> noteSearch(reference: String, mapper: (String, String, String?, String?, String?, Long?, Long?, String?) -> T) =
        notes("WHERE n.reference_verses LIKE '%' || ? || '%'", arrayOf(reference), mapper)
    fun <T : Any> selectPlanByIdAs(id: String, mapper: (String, String, String?, String?, String?, Long?, Long?, String?) -> T) =
        notes("WHERE n.id = ?", arrayOf(id), mapper)
    fun <T : Any> preferenceNoteSearch(title: String, content: String, mapper: (String, String, String?, String?, String?, Long?, Long?, String?) -> T) =
        notes("WHERE n.note_title LIKE '%' || ? || '%' OR n.note_content LIKE '%' || ? || '%' ORDER BY n.last_update_time DESC", arrayOf(title, content), mapper)
    fun selectNoteSyncPage(offset: Int) = select("SELECT ${NOTE.substringBefore(", c.")} FROM note n ORDER BY n.id LIMIT 50 OFFSET ?", offset) { it.note() }
    fun selectNoteSyncRows(dataType: String, limit: Int) = select(
        "SELECT ${NOTE.substringBefore(", c.")}, $CLOUD FROM note n JOIN cloud_sync c ON c.data_id = n.id WHERE c.data_type = ? AND c.updated = 1 LIMIT ?", dataType, limit
    ) { NoteSyncRow(it.s(0)!!, it.s(1), it.s(2), it.s(3), it.s(4), it.l(5), it.l(6), it.cloud(7)) }

    private fun months(column: String, table: String, order: String) =
        "SELECT MIN($column), COUNT(*) FROM $table GROUP BY ${MONTH.replace("%s", column)} ORDER BY MIN($column) $order"
    fun selectCustomPlanCountRows() = select(months("last_update_time", "highlight", "ASC")) { MonthRow(it.l(0), it.l(1)!!) }
    fun selectMonthGroupCountsDesc() = select(months("last_update_time", "highlight", "DESC")) { MonthRow(it.l(0), it.l(1)!!) }
    fun selectNoteCreateMonthGroups() = select(months("create_time", "note", "ASC")) { CreateMonthRow(it.l(0), it.l(1)!!) }
    fun noteCreateMonthGroups() = select(months("create_time", "note", "DESC")) { CreateMonthRow(it.l(0), it.l(1)!!) }
    fun selectNoteUpdateMonthGroups() = select(months("last_update_time", "note", "ASC")) { MonthRow(it.l(0), it.l(1)!!) }
    fun getNoteUpdateMonthGroupsDescending() = select(months("last_update_time", "note", "DESC")) { MonthRow(it.l(0), it.l(1)!!) }

    fun selectHistoryByFlag(flag: Long) = select(
        "SELECT IFNULL(history_id, ''), resource_id, chapter_usfm, verse_id, flag, time FROM history_reading WHERE flag = ? ORDER BY time DESC", flag
    ) { HistoryReadingRow(it.s(0)!!, it.s(1), it.s(2), it.l(3), it.l(4), it.l(5)) }
    fun selectHistoryReading(resourceId: String, chapterUsfm: String, verseId: Long, flag: Long) = select(
        "SELECT IFNULL(history_id, '') FROM history_reading WHERE resource_id = ? AND chapter_usfm = ? AND verse_id = ? AND flag = ?", resourceId, chapterUsfm, verseId, flag) { it.s(0)!! }
    fun insertHistoryReading(id: String, resourceId: String, chapterUsfm: String, verseId: Long, flag: Long, time: Long) =
        exec("INSERT INTO history_reading (history_id, resource_id, chapter_usfm, verse_id, flag, time) VALUES (?, ?, ?, ?, ?, ?)", id, resourceId, chapterUsfm, verseId, flag, time)
    fun updateHistoryReading(time: Long, resourceId: String, chapterUsfm: String, verseId: Long, flag: Long) =
        exec("UPDATE history_reading SET time = ? WHERE resource_id = ? AND chapter_usfm = ? AND verse_id = ? AND flag = ?", time, resourceId, chapterUsfm, verseId, flag)
    fun trimHistoryReading(flag: Long, flag_: Long) =
        exec("DELETE FROM history_reading WHERE flag = ? AND rowid NOT IN (SELECT rowid FROM history_reading WHERE flag = ? ORDER BY time DESC LIMIT 100)", flag, flag_)
    fun deleteHistory(flag: Long) = exec("DELETE FROM history_reading WHERE flag = ?", flag)
    fun deleteHistoryByResource(resourceId: String) = exec("DELETE FROM history_reading WHERE resource_id = ?", resourceId)
    fun trimHistoryBible(resourceId: String, time: Long) = exec("DELETE FROM history_reading WHERE resource_id = ? AND time <= ?", resourceId, time)
    fun trimHistoryBibleAll() = exec("DELETE FROM history_bible WHERE resource_id NOT IN (SELECT resource_id FROM history_reading WHERE resource_id IS NOT NULL)")
    fun selectSearchHistory(flag: Long) = select("SELECT IFNULL(history_id, ''), keyword, time FROM history_search WHERE flag = ? ORDER BY time DESC", flag) { SearchRow(it.s(0)!!, it.s(1), it.l(2)) }
    fun selectHistorySearch(flag: Long, keyword: String) = select("SELECT IFNULL(history_id, '') FROM history_search WHERE flag = ? AND keyword = ?", flag, keyword) { it.s(0)!! }
    fun insertHistorySearch(id: String, keyword: String, flag: Long, time: Long) =
        exec("INSERT INTO history_search (history_id, keyword, flag, time) VALUES (?, ?, ?, ?)", id, keyword, flag, time)
    fun updateHistorySearch(time: Long, flag: Long, keyword: String) = exec("UPDATE history_search SET time = ? WHERE flag = ? AND keyword = ?", time, flag, keyword)
    fun trimHistorySearch(flag: Long, flag_: Long) =
        exec("DELETE FROM history_search WHERE flag = ? AND rowid NOT IN (SELECT rowid FROM history_search WHERE flag = ? ORDER BY time DESC LIMIT 20)", flag, flag_)
    fun deleteSearchHistory(flag: Long) = exec("DELETE FROM history_search WHERE flag = ?", flag)
    fun deleteSearchHistoryByKeyword(flag: Long, keyword: String) = exec("DELETE FROM history_search WHERE flag = ? AND keyword = ?", flag, keyword)

    fun selectSpeedUpServers() = select("SELECT key, IFNULL(title, ''), time FROM speed_up_server ORDER BY time DESC") { SpeedUpRow(it.s(0), it.s(1)!!, it.l(2)) }
    fun insertSpeedUpServer(key: String, title: String, time: Long) = exec("INSERT OR REPLACE INTO speed_up_server (key, title, time) VALUES (?, ?, ?)", key, title, time)
    fun deleteSpeedUpServer(key: String) = exec("DELETE FROM speed_up_server WHERE key = ?", key)
    fun selectFeedbackHistory() = select("SELECT message_id, sender, content, time FROM feedback ORDER BY time") { FeedbackRow(it.l(0)!!, it.l(1), it.s(2), it.l(3)) }
    fun markFeedbackRead() = exec("UPDATE feedback SET status = 1 WHERE status = 0")
    fun insertFeedbackHistory(messageId: Long, sender: Long, content: String, time: Long) =
        exec("INSERT OR REPLACE INTO feedback (message_id, sender, content, time) VALUES (?, ?, ?, ?)", messageId, sender, content, time)
    fun selectBookEncryption(fileId: String) = select("SELECT encryption FROM book_encryption WHERE file_id = ?", fileId) { EncryptionRow(it.s(0)) }
    fun replaceBookEncryption(fileId: String, encryption: String) = exec("INSERT OR REPLACE INTO book_encryption (file_id, encryption) VALUES (?, ?)", fileId, encryption)
    fun deleteBookEncryption(fileId: String) = exec("DELETE FROM book_encryption WHERE file_id = ?", fileId)
    fun selectUserKeyValue(userId: String, key: String) = select("SELECT value FROM user_key_value WHERE user_id = ? AND key = ?", userId, key) { KeyValueRow(it.s(0)) }
    fun replaceUserKeyValue(userId: String, key: String, value: String) = exec("INSERT OR REPLACE INTO user_key_value (user_id, key, value) VALUES (?, ?, ?)", userId, key, value)
    fun <T : Any> selectHandledRecords(limit: Int, mapper: (String, Long?, String?, String?, Long?, Long?, Long?, Long?) -> T) = select(
        "SELECT id, publish_id, title, content, start_time, end_time, handle_time, read_time FROM cloud_entry WHERE IFNULL(handle_time, 0) > 0 ORDER BY handle_time DESC LIMIT ?", limit
    ) { mapper(it.s(0)!!, it.l(1), it.s(2), it.s(3), it.l(4), it.l(5), it.l(6), it.l(7)) }
    fun insertCloudEntry(id: String, publishId: Long?, title: String?, content: String?, startTime: Long?, endTime: Long?, handleTime: Long?, readTime: Long?) =
        exec("INSERT OR REPLACE INTO cloud_entry (id, publish_id, title, content, start_time, end_time, handle_time, read_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
            id, publishId, title, content, startTime, endTime, handleTime, readTime)
    fun replaceCloudEntry(id: String, content: String?, publishId: Long?, title: String?, readTime: Long?, handleTime: Long?, startTime: Long?, endTime: Long?) =
        exec("INSERT OR REPLACE INTO cloud_entry (id, content, publish_id, title, read_time, handle_time, start_time, end_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
            id, content, publishId, title, readTime, handleTime, startTime, endTime)
    fun selectPlanRecordPage(offset: Int) = select(
        "SELECT id, key, name, type, content, extra, create_time, last_update_time, status FROM plan_record ORDER BY id LIMIT 50 OFFSET ?", offset
    ) { PlanRecordRow(it.s(0)!!, it.s(1) ?: "", it.s(2), it.l(3), it.s(4), it.s(5), it.l(6), it.l(7), it.l(8) ?: 0L) }

    fun selectCloudSyncPage(offset: Int) = select("SELECT $CLOUD FROM cloud_sync c ORDER BY c.data_id LIMIT 50 OFFSET ?", offset) { it.cloud(0) }
    fun selectCloudSyncByDataId(dataId: String) = select("SELECT $CLOUD FROM cloud_sync c WHERE c.data_id = ?", dataId) { it.cloud(0) }
    fun selectCloudSyncDataIdByRemoteId(remoteId: String) = select("SELECT data_id FROM cloud_sync WHERE remote_id = ? LIMIT 1", remoteId) { it.s(0)!! }
    fun selectCloudSyncDataTypes() = select("SELECT DISTINCT data_type FROM cloud_sync WHERE data_type IS NOT NULL") { it.s(0)!! }
    fun selectLastSyncId(dataType: String) = select("SELECT last_sync_id FROM cloud_sync_position WHERE data_type = ?", dataType) { SyncPositionRow(it.l(0)) }
    fun updateLastSyncId(dataType: String, lastSyncId: Long) = exec("INSERT OR REPLACE INTO cloud_sync_position (data_type, last_sync_id) VALUES (?, ?)", dataType, lastSyncId)
    fun replaceCloudSync(dataId: String, remoteId: String, conflictRemoteId: String, syncId: Long, dataType: String, updated: Long, deleted: Long) = exec(
        "INSERT OR REPLACE INTO cloud_sync (data_id, remote_id, conflict_remote_id, sync_id, data_type, updated, deleted) VALUES (?, ?, ?, ?, ?, ?, ?)",
        dataId, remoteId, conflictRemoteId, syncId, dataType, updated, deleted)
    fun updateCloudSyncRemote(remoteId: String, conflictRemoteId: String, syncId: Long, dataId: String) =
        exec("UPDATE cloud_sync SET remote_id = ?, conflict_remote_id = ?, sync_id = ? WHERE data_id = ?", remoteId, conflictRemoteId, syncId, dataId)
    fun updateCloudSyncFull(updated: Long, remoteId: String, conflictRemoteId: String, syncId: Long, dataId: String) =
        exec("UPDATE cloud_sync SET updated = ?, remote_id = ?, conflict_remote_id = ?, sync_id = ? WHERE data_id = ?", updated, remoteId, conflictRemoteId, syncId, dataId)
    fun markCloudSyncUpdated(dataId: String) = exec("UPDATE cloud_sync SET updated = 1 WHERE data_id = ?", dataId)
    fun deleteCloudSync(dataId: String) = exec("DELETE FROM cloud_sync WHERE data_id = ?", dataId)
    fun deleteRecordLinks(dataId: String) = exec("DELETE FROM started_plan_detail WHERE instance_id = ?", dataId)
    private fun rekey(table: String, column: String, target: String, source: String, target_: String) =
        exec("UPDATE $table SET $column = ? WHERE $column = ? AND NOT EXISTS (SELECT 1 FROM $table WHERE $column = ?)", target, source, target_)
    fun updateCloudSyncDataId(target: String, source: String, target_: String) = rekey("cloud_sync", "data_id", target, source, target_)
    fun updateStartedPlanInstance(target: String, source: String, target_: String) = rekey("started_plan", "instance_id", target, source, target_)
    fun updateHighlightId(target: String, source: String, target_: String) = rekey("highlight", "id", target, source, target_)
    fun updateNoteId(target: String, source: String, target_: String) = rekey("note", "id", target, source, target_)
    fun updatePlanId(target: String, source: String, target_: String) = rekey("plan", "plan_id", target, source, target_)

    fun insertNote(id: String, title: String?, content: String?, referenceVerses: String?, versesContent: String?, createTime: Long, lastUpdateTime: Long) = exec(
        "INSERT INTO note (id, note_title, note_content, reference_verses, verses_content, create_time, last_update_time) VALUES (?, ?, ?, ?, ?, ?, ?)",
        id, title, content, referenceVerses, versesContent, createTime, lastUpdateTime)
    fun insertOrReplaceNote(id: String, title: String?, content: String?, referenceVerses: String?, versesContent: String?, createTime: Long, lastUpdateTime: Long) = exec(
        "INSERT OR REPLACE INTO note (id, note_title, note_content, reference_verses, verses_content, create_time, last_update_time) VALUES (?, ?, ?, ?, ?, ?, ?)",
        id, title, content, referenceVerses, versesContent, createTime, lastUpdateTime)
    fun updateNote(title: String?, content: String?, referenceVerses: String?, versesContent: String?, lastUpdateTime: Long, id: String) = exec(
        "UPDATE note SET note_title = ?, note_content = ?, reference_verses = ?, verses_content = ?, last_update_time = ? WHERE id = ?",
        title, content, referenceVerses, versesContent, lastUpdateTime, id)
    fun deleteNote(id: String) = exec("DELETE FROM note WHERE id = ?", id)
    fun insertHighlight(id: String, resourceId: String, chapterUsfm: String, scriptureIds: String, scriptureText: String, colorValue: Long, position: String, lastUpdateTime: Long) = exec(
        "INSERT OR REPLACE INTO highlight (id, resource_id, chapter_usfm, scripture_ids, scripture_text, color_value, position, last_update_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
        id, resourceId, chapterUsfm, scriptureIds, scriptureText, colorValue, position, lastUpdateTime)
    fun updateHighlightScripture(scriptureIds: String, scriptureText: String, lastUpdateTime: Long, id: String) =
        exec("UPDATE highlight SET scripture_ids = ?, scripture_text = ?, last_update_time = ? WHERE id = ?", scriptureIds, scriptureText, lastUpdateTime, id)
    fun deleteHighlight(id: String) = exec("DELETE FROM highlight WHERE id = ?", id)

    fun getPlanDetailsDefault(offset: Int) = select("SELECT $PLAN FROM plan ORDER BY display_order LIMIT 50 OFFSET ?", offset) { it.plan(0) }
    fun selectPlanByValue(offset: Int) = select("SELECT $PLAN FROM plan ORDER BY last_update_time DESC LIMIT 50 OFFSET ?", offset) { it.plan(0) }
    fun selectPlanStatus(planId: String) = select("SELECT $PLAN FROM plan WHERE plan_id = ?", planId) { it.plan(0) }
    fun selectPlanSyncRows(dataType: String, limit: Int) = select(
        "SELECT $CLOUD, ${PLAN.split(", ").joinToString { "p.$it" }} FROM cloud_sync c LEFT JOIN plan p ON p.plan_id = c.data_id WHERE c.data_type = ? AND c.updated = 1 LIMIT ?", dataType, limit
    ) { val c = it.cloud(0); PlanSyncRow(c.dataId, c.remoteId, c.conflictRemoteId, c.syncId, c.dataType, c.updated, c.deleted, it.plan(7)) }
    fun insertPlan(planId: String, planName: String, planAbbrName: String, planType: String, planDays: Long, detailRule: String, publisher: String, publisherUrl: String,
                   copyright: String, displayOrder: Long, description: String, lastUpdateTime: Long, publishId: Long, status: Long, picUrl: String, fileId: String, md5: String, language: String) =
        exec("INSERT OR REPLACE INTO plan ($PLAN) VALUES (${List(18) { "?" }.joinToString()})", planId, planName, planAbbrName, planType, planDays, detailRule, publisher,
            publisherUrl, copyright, displayOrder, description, lastUpdateTime, publishId, status, picUrl, fileId, md5, language)
    fun deletePlan(planId: String) = exec("DELETE FROM plan WHERE plan_id = ?", planId)
    fun deletePlanByRemoteId(remoteId: String) = exec("DELETE FROM plan WHERE plan_id IN (SELECT data_id FROM cloud_sync WHERE remote_id = ?)", remoteId)

    fun selectStartedPlansPaged(offset: Int) = select("SELECT $STARTED FROM started_plan ORDER BY create_time DESC LIMIT 50 OFFSET ?", offset) { it.started(0) }
    fun selectStartedPlansByStatus(status: Long, offset: Int) =
        select("SELECT $STARTED FROM started_plan WHERE status = ? ORDER BY create_time DESC LIMIT 50 OFFSET ?", status, offset) { it.started(0) }
    fun selectStartedPlanByInstance(instanceId: String) = select("SELECT $STARTED FROM started_plan WHERE instance_id = ?", instanceId) { it.started(0) }
    fun selectStartedPlanSyncRows(dataType: String, limit: Int) = select(
        "SELECT $CLOUD, ${STARTED.split(", ").joinToString { "p.$it" }} FROM cloud_sync c LEFT JOIN started_plan p ON p.instance_id = c.data_id WHERE c.data_type = ? AND c.updated = 1 LIMIT ?", dataType, limit
    ) { val c = it.cloud(0); StartedPlanSyncRow(c.dataId, c.remoteId, c.conflictRemoteId, c.syncId, c.dataType, c.updated, c.deleted, it.started(7)) }
    fun insertStartedPlan(instanceId: String, planId: String, planName: String, planAbbrName: String, planType: String, planDays: Long, publisher: String, publisherUrl: String,
                          copyright: String, displayOrder: Long, description: String, picUrl: String, startDate: Long, status: Long, createTime: Long, endTime: Long,
                          lastUpdateTime: Long, detailRule: String, fileId: String) =
        exec("INSERT OR REPLACE INTO started_plan ($STARTED) VALUES (${List(19) { "?" }.joinToString()})", instanceId, planId, planName, planAbbrName, planType, planDays,
            publisher, publisherUrl, copyright, displayOrder, description, picUrl, startDate, status, createTime, endTime, lastUpdateTime, detailRule, fileId)
    fun finishStartedPlan(endTime: Long, instanceId: String) = exec("UPDATE started_plan SET end_time = ?, status = 2 WHERE instance_id = ?", endTime, instanceId)
    fun updateStartedPlanEndTime(endTime: Long, instanceId: String) = exec("UPDATE started_plan SET end_time = ? WHERE instance_id = ?", endTime, instanceId)
    fun selectStartedPlanStatusText(instanceId: String) =
        select("SELECT instance_id FROM started_plan_detail WHERE instance_id = ? AND IFNULL(finished_date, 0) = 0 LIMIT 1", instanceId) { it.s(0)!! }
    fun deleteStartedPlanById(instanceId: String) = exec("DELETE FROM started_plan WHERE instance_id = ?", instanceId)
    fun deleteStartedPlanByRemoteId(remoteId: String) = exec("DELETE FROM started_plan WHERE instance_id IN (SELECT data_id FROM cloud_sync WHERE remote_id = ?)", remoteId)
    fun deleteStartedPlanDetailsById(instanceId: String) = exec("DELETE FROM started_plan_detail WHERE instance_id = ?", instanceId)
    fun deleteStartedPlanDetailsByRemoteId(remoteId: String) =
        exec("DELETE FROM started_plan_detail WHERE instance_id IN (SELECT data_id FROM cloud_sync WHERE remote_id = ?)", remoteId)

    fun selectDayRows(instanceId: String, dayId: Long) = select("SELECT $DETAIL WHERE instance_id = ? AND day_id = ? ORDER BY detail_id", instanceId, dayId) { it.detail() }
    fun selectDayRowsGrouped(instanceId: String, instanceId_: String, dayId: Long) = select(
        "SELECT $DETAIL WHERE instance_id = ? AND day_id IN (SELECT day_id FROM started_plan_detail WHERE instance_id = ? AND day_id <= ?) ORDER BY day_id, detail_id",
        instanceId, instanceId_, dayId) { it.detail() }
    fun selectDayRowsPaged(offset: Int) = select("SELECT $DETAIL ORDER BY instance_id, detail_id LIMIT 50 OFFSET ?", offset) { it.detail() }
    fun selectCurrentDayIndex(instanceId: String) =
        select("SELECT MIN(day_id) FROM started_plan_detail WHERE instance_id = ? AND IFNULL(finished_date, 0) = 0", instanceId) { DayIndexRow(it.l(0)) }
    fun selectDetailStatusRows(instanceId: String) = select("SELECT finished_date FROM started_plan_detail WHERE instance_id = ? ORDER BY detail_id", instanceId) { FinishRow(it.l(0)) }
    fun insertStartedPlanDetail(instanceId: String, planId: String, detailId: Int, dayId: Long, bookUsfm: String, chapterUsfm: String, verseScope: String, articleId: String,
                                plannedDate: Long, finishedDate: Long, createTime: Long, lastUpdateTime: Long) =
        exec("INSERT INTO started_plan_detail (${DETAIL.substringBefore(" FROM")}) VALUES (${List(12) { "?" }.joinToString()})", instanceId, planId, detailId, dayId,
            bookUsfm, chapterUsfm, verseScope, articleId, plannedDate, finishedDate, createTime, lastUpdateTime)
    fun updateStartedPlanDetail(finishedDate: Long, lastUpdateTime: Long, instanceId: String, detailId: Int) =
        exec("UPDATE started_plan_detail SET finished_date = ?, last_update_time = ? WHERE instance_id = ? AND detail_id = ?", finishedDate, lastUpdateTime, instanceId, detailId)
    fun finishStartedPlanDay(finishedDate: Long, instanceId: String, dayId: Int) =
        exec("UPDATE started_plan_detail SET finished_date = ? WHERE instance_id = ? AND day_id = ?", finishedDate, instanceId, dayId)
    fun planDayStatuses(instanceId1: String, fromDay1: Long, toDay1: Long, instanceId2: String, fromDay2: Long, toDay2: Long, instanceId3: String, fromDay3: Long, toDay3: Long) = select(
        listOf(2 to "MIN(IFNULL(finished_date, 0)) > 0", 1 to "MIN(IFNULL(finished_date, 0)) = 0 AND MAX(IFNULL(finished_date, 0)) > 0", 0 to "MAX(IFNULL(finished_date, 0)) = 0")
            .joinToString(" UNION ALL ") { (status, having) -> DAY_STATUS.replace("%d", "$status").replace("%s", having) },
        instanceId1, fromDay1, toDay1, instanceId2, fromDay2, toDay2, instanceId3, fromDay3, toDay3) { DayStatusRow(it.l(0), it.l(1)) }
}
