/*
 * Stores and reads one user's local records through SQLDelight queries over a single SqlDriver
 * opened on databasePath. The records are notes, highlights, reading and search history, reading
 * plans and their started instances, cloud sync rows, feedback messages and settings. Reads mostly
 * call the generated queries directly and replace null columns with empty strings or zero. Writes
 * mostly run inside executeScoped and database.transaction so their statements commit together.
 * Local creates and edits of notes, highlights, plans and started plans write a cloud sync row, or
 * mark an existing one, with updated = 1. The upsert methods and saveUploadResults then reconcile
 * downloaded or uploaded rows by deleted flag and remote id.
 */
package app.core

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import com.beltelix.app.wedevotebible.model.CloudSyncRecord
import com.beltelix.app.wedevotebible.model.FeedbackHistoryEntity
import com.beltelix.app.wedevotebible.model.HighlightSyncRecord
import com.beltelix.app.wedevotebible.model.HistoryWay
import com.beltelix.app.wedevotebible.model.MonthGroupEntity
import com.beltelix.app.wedevotebible.model.NoteSyncRecord
import com.beltelix.app.wedevotebible.model.PlanDayStatus
import com.beltelix.app.wedevotebible.model.PlanItem
import com.beltelix.app.wedevotebible.model.PlanRuleItem
import com.beltelix.app.wedevotebible.model.PlanSyncRecord
import com.beltelix.app.wedevotebible.model.SearchHistoryEntity
import com.beltelix.app.wedevotebible.model.SpeedUpServerEntity
import com.beltelix.app.wedevotebible.model.StartedPlanSyncRecord
import com.beltelix.app.wedevotebible.model.UserRecordsOrder
import com.beltelix.app.wedevotebible.model.UserRecordsUploadResult
import java.util.UUID

/**
 * 数据库仓库层
 * 
 * 封装所有数据库操作逻辑，提供统一的数据访问接口。
 */
internal class UserRecordsRepository(
    private val sdkConfig: SdkConfig,
    private val databasePath: String,
    initializeIfMissing: Boolean = false
) {
    /**
     * Shared scope used by executeScoped, initializeDatabase and resetDatabase. Its block refers
     * to sqlDriver, which is assigned further down, because Kotlin runs property initializers and
     * init blocks in declaration order.
     */
    private val scope = LazyValue { sqlDriver }

    /**
     * This block runs before sqlDriver is created. If the file is missing and initializeIfMissing
     * is false, require throws IllegalArgumentException and no driver is opened.
     */
    init {
        sdkConfig.ensureReady()
        require(initializeIfMissing || sdkConfig.userSession().hasFile(databasePath)) {
            "userrecords.wd 必须先由统一身份安装链准备完成: $databasePath"
        }
    }

    /**
     * Opened once per repository from the generated schema and the mapper callbacks.
     * initializeIfMissing is passed on here as well as being checked in init.
     */
    private val sqlDriver: SqlDriver =
        DriverFactory(sdkConfig).createDriver(
            databasePath,
            UserRecordsDatabase.Schema,
            RecordMappers.callbacks(),
            null,
            initializeIfMissing,
            false
        )
    private val database = UserRecordsDatabase(sqlDriver)

    /**
     * A getter, so database.userRecordsQueries is read again on each access instead of being
     * stored in a field.
     */
    private val queries: UserRecordsQueries get() = database.userRecordsQueries

    /**
     * Every timestamp this class writes comes from TimeProvider through this method.
     */
    private fun now(): Long = TimeProvider.currentTime()

    /**
     * Runs the migrations for this path on the shared driver inside scope.run. countUnsynced is
     * passed as a callback, and migrate decides whether and when to call it.
     */
    fun initializeDatabase() {
        scope.run { sdkConfig.migrations().migrate(databasePath, sqlDriver) { countUnsynced() } }
    }

    /**
     * Passes close as a reference bound to this driver instance, so scope.reset can close the same
     * driver the queries use.
     */
    fun resetDatabase() {
        scope.reset(sqlDriver::close)
    }

    /**
     * Runs block through the shared scope and returns its result. Most writes below wrap their
     * transactions in it, while most reads call queries directly without it.
     */
    fun <T> executeScoped(block: () -> T): T = scope.run(block)

    /**
     * executeAsOne throws if the count query returns no row. The Long count is narrowed with
     * toInt, which wraps for values above Int.MAX_VALUE.
     */
    fun countUnsynced(): Int = queries.countUnsynced().executeAsOne().toInt()
    fun countItems(): Int = queries.countItems().executeAsOne().toInt()
    fun countPlans(): Int = queries.countPlans().executeAsOne().toInt()

    /**
     * An empty bookUsfm selects noteCountWithoutBook, which takes no argument, instead of passing
     * "" to noteCountByBook.
     */
    fun countRecordsForBook(bookUsfm: String): Int {
        return if (bookUsfm.isEmpty()) queries.noteCountWithoutBook().executeAsOne().toInt()
        else queries.noteCountByBook(bookUsfm).executeAsOne().toInt()
    }

    fun countBookRecords(bookUsfm: String): Int = queries.historyBibleCount(bookUsfm).executeAsOne().toInt()

    fun countPlanDays(instanceId: String): Int = queries.planDayCount(instanceId).executeAsOne().toInt()
    /**
     * The query binds the instance id in two places, so the same value is passed twice.
     */
    fun countStartedDays(instanceId: String): Int =
        queries.startedDayCount(instanceId, instanceId).executeAsOne().toInt()

    fun countDayDetails(instanceId: String, dayId: Int): Int =
        queries.dayDetailCount(instanceId, dayId.toLong()).executeAsOne().toInt()

    fun countByStatus(status: Int): Int = queries.cloudSyncStatusCount(status.toLong()).executeAsOne().toInt()

    /**
     * A missing row counts as 0. endTime is bound before instanceId to match the query's parameter
     * order.
     */
    fun countInstancesUntil(instanceId: String, endTime: Long): Int {
        return (queries.startedPlanEndCount(endTime, instanceId).executeAsOneOrNull() ?: 0L).toInt()
    }

    fun countPendingChanges(): Int = queries.selectCustomPlanCount().executeAsOne().toInt()

    /**
     * The single row's value column may be null, and a null becomes 0. The same applies to
     * loadMaxSyncId below.
     */
    fun loadLastSyncTime(): Long = queries.selectLatestSyncRecord().executeAsOne().value ?: 0L

    fun loadMaxSyncId(): Long = queries.selectMaxSystemMessagePublishId().executeAsOne().value ?: 0L

    /**
     * Only CreateTimeAscending uses selectCustomPlanRecords; the other three orders all fall to
     * selectSyncRecordsFiltered. Arguments go as time, limit, offset, and ::UserRecord builds each
     * row directly.
     */
    fun loadRecordsSince(order: UserRecordsOrder, time: Long, offset: Int, limit: Int): List<UserRecord> {
        return if (order == UserRecordsOrder.CreateTimeAscending) {
            queries.selectCustomPlanRecords(time, limit, offset, ::UserRecord)
                .executeAsList()
        } else {
            queries.selectSyncRecordsFiltered(time, limit, offset, ::UserRecord)
                .executeAsList()
        }
    }

    /**
     * Each generated row is converted by RecordMappers.dayRecord, so the column-to-field mapping
     * lives there.
     */
    fun loadDayRecords(instanceId: String, dayId: Int): List<DayRecord> {
        return queries.selectDayRows(instanceId, dayId.toLong()).executeAsList().map(RecordMappers::dayRecord)
    }

    /**
     * True only when the existence query returns a count above zero.
     */
    fun hasDayRecord(instanceId: String, dayId: Int): Boolean {
        return queries.planDayExists(instanceId, dayId.toLong()).executeAsOne() > 0L
    }

    /**
     * groupBy keeps the first-seen order of dayId keys and the row order within each key. For
     * example, rows with dayId 3, 3, 4 give [[3, 3], [4]], so the outer list follows the query's
     * row order.
     */
    fun loadDayRecordsGrouped(instanceId: String, dayId: Int): List<List<DayRecord>> {
        return queries.selectDayRowsGrouped(instanceId, instanceId, dayId.toLong())
            .executeAsList()
            .map(RecordMappers::dayRecord)
            .groupBy { it.dayId }
            .values
            .toList()
    }

    /**
     * Only an offset is bound; the page size is fixed inside the query, and the same holds for the
     * other offset-only loaders below.
     */
    fun loadDayRecordsPaged(offset: Int): List<DayRecord> {
        return queries.selectDayRowsPaged(offset).executeAsList().map(RecordMappers::dayRecord)
    }

    fun loadPlanItemsPage(offset: Int): List<PlanItem> {
        return queries.getPlanDetailsDefault(offset).executeAsList().map(RecordMappers::planItem)
    }

    fun loadPlanItems(offset: Int): List<PlanItem> {
        return queries.selectPlanByValue(offset).executeAsList().map(RecordMappers::planItem)
    }

    /**
     * Returns null when no plan row matches planId.
     */
    fun loadPlan(planId: String): PlanItem? {
        return queries.selectPlanStatus(planId).executeAsOneOrNull()?.let(RecordMappers::planItem)
    }

    fun loadStartedPlanRecords(offset: Int): List<PlanInstanceRecord> {
        return queries.selectStartedPlansPaged(offset).executeAsList().map(RecordMappers::instanceRecord)
    }

    fun loadStartedPlansByStatus(status: Int, offset: Int): List<PlanInstanceRecord> {
        return queries.selectStartedPlansByStatus(status.toLong(), offset).executeAsList()
            .map(RecordMappers::instanceRecord)
    }

    /**
     * chapterUsfm is bound before resourceId. Each row's scriptureIds text is expanded by
     * RecordMappers.verseIds and the results are flattened, so a verse id repeated across rows
     * appears more than once.
     */
    fun loadVerseIdsByChapter(resourceId: String, chapterUsfm: String): List<Int> {
        return queries.getPlanDetailsByChapter(chapterUsfm, resourceId).executeAsList().flatMap {
            RecordMappers.verseIds(it.scriptureIds)
        }
    }

    /**
     * Returns 0 both when no row exists and when the dayIndex column is null.
     */
    fun loadDayIndex(instanceId: String): Int {
        return (queries.selectCurrentDayIndex(instanceId).executeAsOneOrNull()?.dayIndex ?: 0L).toInt()
    }

    /**
     * Writes the last sync id for dataType inside the shared scope. The returned QueryResult
     * carries the affected row count reported by the driver.
     */
    fun observeSyncState(dataType: String, lastSyncId: Long): QueryResult<Long> {
        return executeScoped { queries.updateLastSyncId(dataType, lastSyncId) }
    }

    /**
     * Returns 0 when dataType has no row yet or its maxSyncId is null.
     */
    fun loadLastSyncId(dataType: String): Long {
        return queries.selectLastSyncId(dataType).executeAsOneOrNull()?.maxSyncId ?: 0L
    }

    /**
     * Returns null when no row exists for fileId and also when its encryption column is null.
     */
    fun loadFileEncryption(fileId: String): String? {
        return queries.selectBookEncryption(fileId).executeAsOneOrNull()?.encryption
    }

    fun loadDataTypes(): List<String> = queries.selectCloudSyncDataTypes().executeAsList()

    /**
     * 记录偏好设置
     */
    fun observeUserSetting(userId: String, key: String, value: String): QueryResult<Long> {
        // Runs replaceUserKeyValue for the user and key, and returns the driver's affected row
        // count.
        return executeScoped { queries.replaceUserKeyValue(userId, key, value) }
    }

    /**
     * Converts way to its stored flag through RecordMappers.historyFlag and runs deleteHistory
     * with that flag.
     */
    fun observeHistoryCount(way: HistoryWay): QueryResult<Long> {
        return executeScoped { queries.deleteHistory(RecordMappers.historyFlag(way)) }
    }

    fun loadStartedPlan(instanceId: String): PlanInstanceRecord? {
        return queries.selectStartedPlanByInstance(instanceId).executeAsOneOrNull()
            ?.let(RecordMappers::instanceRecord)
    }

    /**
     * Uses the same flag conversion as saveHistory, so rows written through one HistoryWay are
     * read back through it. Null columns become "" or 0, and verseId is narrowed to Int.
     */
    fun loadHistoryEntries(way: HistoryWay): List<HistoryRecord> {
        val flag = RecordMappers.historyFlag(way)
        return queries.selectHistoryByFlag(flag).executeAsList().map {
            HistoryRecord(
                it.id,
                it.resourceId ?: "",
                it.chapterUsfm ?: "",
                (it.verseId ?: 0L).toInt(),
                it.time ?: 0L,
                it.flag
            )
        }
    }

    /**
     * Runs deleteSearchHistory with flag widened to Long.
     */
    fun observeNoteCount(flag: Int): QueryResult<Long> {
        return executeScoped { queries.deleteSearchHistory(flag.toLong()) }
    }

    /**
     * Runs deleteHistoryByResource for resourceId inside the shared scope.
     */
    fun observeResourceCount(resourceId: String): QueryResult<Long> {
        return executeScoped { queries.deleteHistoryByResource(resourceId) }
    }

    /**
     * Runs deleteSearchHistoryByKeyword; both flag and keyword must match for a row to be
     * affected.
     */
    fun observeSearchCount(flag: Int, keyword: String): QueryResult<Long> {
        return executeScoped { queries.deleteSearchHistoryByKeyword(flag.toLong(), keyword) }
    }

    /**
     * Runs deleteBookEncryption for fileId inside the shared scope.
     */
    fun observeFileKey(fileId: String): QueryResult<Long> {
        return executeScoped { queries.deleteBookEncryption(fileId) }
    }

    /**
     * 读取检索历史
     */
    fun loadSearchHistory(flag: Int): List<SearchHistoryEntity> {
        // A null keyword becomes "" and a null time becomes 0, so callers never see null fields.
        return queries.selectSearchHistory(flag.toLong()).executeAsList().map {
            SearchHistoryEntity(
                it.id,
                it.keyword ?: "",
                it.time ?: 0L
            )
        }
    }

    fun loadSpeedUpServers(): List<SpeedUpServerEntity> {
        // Title is used as stored, while null key and time columns become "" and 0.
        return queries.selectSpeedUpServers().executeAsList().map {
            SpeedUpServerEntity(
                it.title,
                it.key ?: "",
                it.time ?: 0L
            )
        }
    }

    fun saveSpeedUpServer(server: SpeedUpServerEntity): QueryResult<Long> {
        // The insert takes key before title, which differs from the field order of
        // SpeedUpServerEntity.
        return executeScoped { queries.insertSpeedUpServer(server.key, server.title, server.time) }
    }

    fun observeKeyCount(key: String): QueryResult<Long> {
        // Runs deleteSpeedUpServer for key inside the shared scope.
        return executeScoped { queries.deleteSpeedUpServer(key) }
    }

    /**
     * 读取反馈记录，并标记为已读
     */
    fun loadFeedbackHistory(): List<FeedbackHistoryEntity> {
        // The rows are read before markFeedbackRead runs, inside one transaction. The returned
        // list therefore shows them as they were before marking, and either both steps commit or
        // neither does.
        return executeScoped {
            database.transactionWithResult {
                val list = queries.selectFeedbackHistory().executeAsList().map {
                    FeedbackHistoryEntity(
                        it.messageId.toInt(),
                        (it.sender ?: 0L) == 1L,
                        (it.sender ?: 0L).toInt(),
                        it.time ?: 0L,
                        it.content ?: ""
                    )
                }
                // The result of the update is not used; the method returns only the list read
                // above.
                queries.markFeedbackRead()
                list
            }
        }
    }

    fun saveFeedbackHistory(entity: FeedbackHistoryEntity): QueryResult<Long> {
        return executeScoped {
            queries.insertFeedbackHistory(
                entity.messageId.toLong(),
                entity.sender.toLong(),
                entity.content,
                entity.time
            )
        }
    }

    fun loadCloudRecords(offset: Int): List<CloudSyncRecord> {
        // Each null column is replaced with "" or 0, and the updated and deleted flags are
        // narrowed to Int.
        return queries.selectCloudSyncPage(offset).executeAsList().map {
            CloudSyncRecord(
                it.dataId,
                it.remoteId ?: "",
                it.conflictRemoteId ?: "",
                it.syncId ?: 0L,
                it.dataType ?: "",
                (it.updated ?: 0L).toInt(),
                (it.deleted ?: 0L).toInt()
            )
        }
    }

    fun loadCloudEntries(limit: Int): List<CloudEntry> {
        // A zero or negative limit returns an empty list without running the query.
        if (limit <= 0) return emptyList()
        // The mapper lambda receives the eight columns in query order and passes them unchanged to
        // CloudEntry.
        return queries.selectHandledRecords(limit) { id, publishId, title, content, startTime, endTime, handleTime, readTime ->
            CloudEntry(id, publishId, title, content, startTime, endTime, handleTime, readTime)
        }.executeAsList()
    }

    // ---------------- 响应式数据查询实现 ----------------

    fun loadNotesByBook(order: UserRecordsOrder, bookUsfm: String, offset: Int, limit: Int): List<NoteRecord> {
        // bookUsfm is bound three times in every branch because each query uses it in three
        // places. Each row then goes through resolveNoteRemoteId, which runs one more query for
        // each note with a non-empty relatedRemoteId.
        return when (order) {
            UserRecordsOrder.CreateTimeAscending -> {
                queries.selectHistoryReadingsMapped(bookUsfm, bookUsfm, bookUsfm, limit, offset, ::NoteRecord)
                    .executeAsList()
                    .map(::resolveNoteRemoteId)
            }
            UserRecordsOrder.CreateTimeDescending -> {
                queries.selectNoteMapped(bookUsfm, bookUsfm, bookUsfm, limit, offset, ::NoteRecord)
                    .executeAsList()
                    .map(::resolveNoteRemoteId)
            }
            UserRecordsOrder.UpdateTimeAscending -> {
                queries.selectStartedPlanMapped(bookUsfm, bookUsfm, bookUsfm, limit, offset, ::NoteRecord)
                    .executeAsList()
                    .map(::resolveNoteRemoteId)
            }
            UserRecordsOrder.UpdateTimeDescending -> {
                queries.selectPlanDetailMapped(bookUsfm, bookUsfm, bookUsfm, limit, offset, ::NoteRecord)
                    .executeAsList()
                    .map(::resolveNoteRemoteId)
            }
        }
    }

    fun loadNotes(order: UserRecordsOrder, offset: Int, limit: Int): List<NoteRecord> {
        // Each of the four orders has its own query, and each takes limit before offset.
        return when (order) {
            UserRecordsOrder.CreateTimeAscending -> {
                queries.selectNoteRecords(limit, offset, ::NoteRecord)
                    .executeAsList()
                    .map(::resolveNoteRemoteId)
            }
            UserRecordsOrder.CreateTimeDescending -> {
                queries.selectReadingRecordsAs(limit, offset, ::NoteRecord)
                    .executeAsList()
                    .map(::resolveNoteRemoteId)
            }
            UserRecordsOrder.UpdateTimeAscending -> {
                queries.selectNotesByUpdateAsc(limit, offset, ::NoteRecord)
                    .executeAsList()
                    .map(::resolveNoteRemoteId)
            }
            UserRecordsOrder.UpdateTimeDescending -> {
                queries.selectNotesByUpdateDesc(limit, offset, ::NoteRecord)
                    .executeAsList()
                    .map(::resolveNoteRemoteId)
            }
        }
    }

    fun loadNotesSince(order: UserRecordsOrder, time: Long, offset: Int, limit: Int): List<NoteRecord> {
        // Each order has its own time-filtered query, all taking time, limit, offset in that
        // order.
        return when (order) {
            UserRecordsOrder.CreateTimeAscending -> {
                queries.selectHighlightMapped(time, limit, offset, ::NoteRecord)
                    .executeAsList()
                    .map(::resolveNoteRemoteId)
            }
            UserRecordsOrder.CreateTimeDescending -> {
                queries.selectHighlightByLongMapped(time, limit, offset, ::NoteRecord)
                    .executeAsList()
                    .map(::resolveNoteRemoteId)
            }
            UserRecordsOrder.UpdateTimeAscending -> {
                queries.selectNotesSinceByUpdateAsc(time, limit, offset, ::NoteRecord)
                    .executeAsList()
                    .map(::resolveNoteRemoteId)
            }
            UserRecordsOrder.UpdateTimeDescending -> {
                queries.selectSyncRecordsByTime(time, limit, offset, ::NoteRecord)
                    .executeAsList()
                    .map(::resolveNoteRemoteId)
            }
        }
    }

    fun loadRecordsPaged(order: UserRecordsOrder, offset: Int, limit: Int): List<UserRecord> {
        // Only CreateTimeAscending uses selectPlanRecords; every other order uses
        // selectPlanRecordsAs.
        return if (order == UserRecordsOrder.CreateTimeAscending) {
            queries.selectPlanRecords(limit, offset, ::UserRecord)
                .executeAsList()
        } else {
            queries.selectPlanRecordsAs(limit, offset, ::UserRecord)
                .executeAsList()
        }
    }

    fun loadRecordsByKeyword(keyword: String): List<UserRecord> {
        // keyword is passed unchanged, so any wildcard handling happens inside the query.
        return queries.selectPlanRecordsByKeyword(keyword, ::UserRecord).executeAsList()
    }

    fun loadRecordsByBook(order: UserRecordsOrder, bookUsfm: String, offset: Int, limit: Int): List<UserRecord> {
        // Only CreateTimeAscending uses selectCloudSyncRecords; the other orders use
        // selectCloudSyncRecordsAs.
        return if (order == UserRecordsOrder.CreateTimeAscending) {
            queries.selectCloudSyncRecords(bookUsfm, limit, offset, ::UserRecord)
                .executeAsList()
        } else {
            queries.selectCloudSyncRecordsAs(bookUsfm, limit, offset, ::UserRecord)
                .executeAsList()
        }
    }

    fun loadUserRecord(id: String): UserRecord? {
        // Returns null when no record has this id.
        return queries.selectUserRecordById(id, ::UserRecord).executeAsOneOrNull()
    }

    fun loadVerseReferences(resourceId: String, chapterUsfm: String): List<Pair<String, String>> {
        // chapterUsfm is bound before resourceId. A null scriptureIds becomes "" in the paired
        // value.
        return queries.getVerseReferences(chapterUsfm, resourceId).executeAsList()
            .map { it.id to (it.scriptureIds ?: "") }
    }

    fun loadUserSetting(userId: String, key: String): String? {
        // Returns null when the key is absent for userId or its value column is null.
        return queries.selectUserKeyValue(userId, key).executeAsOneOrNull()?.value
    }

    fun loadHighlights(offset: Int): List<HighlightSyncRecord> {
        // The cloud part is built from the id alone, so every other CloudSyncRecord field takes
        // that class's defaults.
        return queries.selectHighlightRowsPaged(offset).executeAsList().map {
            HighlightSyncRecord(
                CloudSyncRecord(it.id),
                it.resourceId ?: "",
                it.chapterUsfm ?: "",
                it.scriptureIds ?: "",
                it.scriptureText ?: "",
                (it.colorValue ?: 0L).toInt(),
                it.position ?: "",
                it.lastUpdateTime ?: 0L
            )
        }
    }

    fun loadHighlightRecords(limit: Int): List<HighlightSyncRecord> {
        // The literal "highlight" is the same dataType that saveHighlight writes and
        // updateTargetId matches. Unlike loadHighlights, the cloud part is filled from the row by
        // RecordMappers.highlightCloudRecord.
        return queries.selectHighlightsSync("highlight", limit).executeAsList().map {
            HighlightSyncRecord(
                RecordMappers.highlightCloudRecord(it),
                it.resourceId ?: "",
                it.chapterUsfm ?: "",
                it.scriptureIds ?: "",
                it.scriptureText ?: "",
                (it.colorValue ?: 0L).toInt(),
                it.position ?: "",
                it.lastUpdateTime ?: 0L
            )
        }
    }

    fun loadNoteRecords(offset: Int): List<NoteSyncRecord> {
        // As in loadHighlights, only the id goes into CloudSyncRecord; the note fields default to
        // "" or 0 when null.
        return queries.selectNoteSyncPage(offset).executeAsList().map {
            NoteSyncRecord(
                CloudSyncRecord(it.id),
                it.title ?: "",
                it.content ?: "",
                it.referenceVerses ?: "",
                it.versesContent ?: "",
                it.createTime ?: 0L,
                it.lastUpdateTime ?: 0L
            )
        }
    }

    fun loadNoteRecordsPage(limit: Int): List<NoteSyncRecord> {
        // Filters by the literal "note" dataType, matching saveNoteRecord. The cloud part is built
        // from the row by RecordMappers.noteCloudRecord.
        return queries.selectNoteSyncRows("note", limit).executeAsList().map {
            NoteSyncRecord(
                RecordMappers.noteCloudRecord(it),
                it.title ?: "",
                it.content ?: "",
                it.referenceVerses ?: "",
                it.versesContent ?: "",
                it.createTime ?: 0L,
                it.lastUpdateTime ?: 0L
            )
        }
    }

    fun loadScriptureVerseIds(resourceId: String, chapterUsfm: String): List<Int> {
        // Example: resourceId "r1" and chapterUsfm "c1" give the prefix "r1#c1:". referenceVerses
        // "r1#c1:3-5;r1#c1:7;r2#c1:2" keeps the first two entries. It yields 3 (from "3-5") and 7,
        // so a range contributes only its first verse. Entries that don't parse as Int are
        // dropped.
        val prefix = "$resourceId#$chapterUsfm:"
        return queries.noteSearch(prefix, ::NoteRecord)
            .executeAsList()
            .map(::resolveNoteRemoteId)
            .flatMap { (it.referenceVerses ?: "").split(';') }
            .filter { it.startsWith(prefix) }
            .mapNotNull { it.substringAfter(':').substringBefore('-').toIntOrNull() }
    }

    fun loadNotesByReference(referenceKeyword: String): List<NoteRecord> {
        // referenceKeyword goes to the same noteSearch query as loadScriptureVerseIds, but the
        // results are not filtered further in Kotlin.
        return queries.noteSearch(referenceKeyword, ::NoteRecord).executeAsList().map(::resolveNoteRemoteId)
    }

    fun loadNoteRecord(id: String): NoteRecord? {
        // Returns null when no note has this id; otherwise its related remote id is resolved to a
        // local id.
        return queries.selectPlanByIdAs(id, ::NoteRecord).executeAsOneOrNull()?.let(::resolveNoteRemoteId)
    }

    fun loadNotesByKeyword(keyword: String): List<NoteRecord> {
        // keyword is bound twice because the query matches it in two places.
        return queries.preferenceNoteSearch(keyword, keyword, ::NoteRecord)
            .executeAsList()
            .map(::resolveNoteRemoteId)
    }

    fun loadPlanRecords(offset: Int): List<PlanRecord> {
        // status is read without a null default, while the other nullable columns become "" or 0.
        return queries.selectPlanRecordPage(offset).executeAsList().map {
            PlanRecord(
                it.id,
                it.key,
                it.name ?: "",
                (it.type ?: 0L).toInt(),
                it.content ?: "",
                it.extra ?: "",
                it.createTime ?: 0L,
                it.lastUpdateTime ?: 0L,
                it.status.toInt()
            )
        }
    }

    fun loadMonthGroupEntries(order: UserRecordsOrder): List<MonthGroupEntity> {
        // Only CreateTimeAscending uses selectCustomPlanCountRows; every other order uses
        // selectMonthGroupCountsDesc. Both map lastUpdateTime and count.
        return if (order == UserRecordsOrder.CreateTimeAscending) {
            queries.selectCustomPlanCountRows().executeAsList().map {
                MonthGroupEntity(it.lastUpdateTime ?: 0L, it.count.toInt())
            }
        } else {
            queries.selectMonthGroupCountsDesc().executeAsList().map {
                MonthGroupEntity(it.lastUpdateTime ?: 0L, it.count.toInt())
            }
        }
    }

    fun loadMonthGroups(order: UserRecordsOrder): List<MonthGroupEntity> {
        // The create-time orders group by createTime and the update-time orders by lastUpdateTime.
        // A null time becomes 0.
        return when (order) {
            UserRecordsOrder.CreateTimeAscending -> {
                queries.selectNoteCreateMonthGroups().executeAsList().map {
                    MonthGroupEntity(it.createTime ?: 0L, it.count.toInt())
                }
            }
            UserRecordsOrder.CreateTimeDescending -> {
                queries.noteCreateMonthGroups().executeAsList().map {
                    MonthGroupEntity(it.createTime ?: 0L, it.count.toInt())
                }
            }
            UserRecordsOrder.UpdateTimeAscending -> {
                queries.selectNoteUpdateMonthGroups().executeAsList().map {
                    MonthGroupEntity(it.lastUpdateTime ?: 0L, it.count.toInt())
                }
            }
            UserRecordsOrder.UpdateTimeDescending -> {
                queries.getNoteUpdateMonthGroupsDescending().executeAsList().map {
                    MonthGroupEntity(it.lastUpdateTime ?: 0L, it.count.toInt())
                }
            }
        }
    }

    fun loadStartedPlanSyncRecords(limit: Int): List<StartedPlanSyncRecord> {
        // Filters on the literal "startedplan". Each row also calls buildDetailStatus with its
        // dataId, so one extra query runs per row.
        return queries.selectStartedPlanSyncRows("startedplan", limit)
            .executeAsList()
            .map { row ->
                val cloud = CloudSyncRecord(
                    row.dataId ?: "",
                    row.remoteId ?: "",
                    row.conflictRemoteId ?: "",
                    row.syncId ?: 0L,
                    row.dataType ?: "",
                    (row.updated ?: 0L).toInt(),
                    (row.deleted ?: 0L).toInt()
                )
                // The detail status string is built from the instance's current detail rows, not
                // from a stored column.
                StartedPlanSyncRecord(
                    cloud,
                    row.instanceId ?: "",
                    row.planId ?: "",
                    row.planName ?: "",
                    row.planAbbrName ?: "",
                    row.planType ?: "",
                    (row.planDays ?: 0L).toInt(),
                    row.publisher ?: "",
                    row.publisherUrl ?: "",
                    row.copyright ?: "",
                    (row.displayOrder ?: 0L).toInt(),
                    row.description ?: "",
                    row.picUrl ?: "",
                    row.startDate ?: 0L,
                    (row.status ?: 0L).toInt(),
                    row.createTime ?: 0L,
                    row.finishTime ?: 0L,
                    row.lastUpdateTime ?: 0L,
                    row.detailRule ?: "",
                    row.fileId ?: "",
                    buildDetailStatus(row.dataId ?: "")
                )
            }
    }

    fun loadPlanSyncRecords(limit: Int): List<PlanSyncRecord> {
        // Each row supplies both the cloud part and a full PlanItem. Null columns become "" or 0,
        // and counts and flags are narrowed to Int.
        return queries.selectPlanSyncRows("plan", limit)
            .executeAsList()
            .map { row ->
                PlanSyncRecord(
                    CloudSyncRecord(
                        row.dataId ?: "",
                        row.remoteId ?: "",
                        row.conflictRemoteId ?: "",
                        row.syncId ?: 0L,
                        row.dataType ?: "",
                        (row.updated ?: 0L).toInt(),
                        (row.deleted ?: 0L).toInt()
                    ),
                    PlanItem(
                        row.planId ?: "",
                        row.planName ?: "",
                        row.planAbbrName ?: "",
                        row.planType ?: "",
                        (row.planDays ?: 0L).toInt(),
                        row.detailRule ?: "",
                        row.publisher ?: "",
                        row.publisherUrl ?: "",
                        row.copyright ?: "",
                        (row.displayOrder ?: 0L).toInt(),
                        row.description ?: "",
                        row.lastUpdateTime ?: 0L,
                        row.publishId ?: 0L,
                        (row.status ?: 0L).toInt(),
                        row.picUrl ?: "",
                        row.fileId ?: "",
                        row.md5 ?: "",
                        row.language ?: ""
                    )
                )
            }
    }

    // ---------------- 写操作 ----------------

    fun saveUploadResults(dataType: String, results: List<UserRecordsUploadResult>) {
        // All results are applied in one transaction, so a failure partway rolls back the whole
        // batch.
        executeScoped {
            database.transaction {
                results.forEach { item ->
                    val dataId = item.dataId.orEmpty()
                    val remoteId = item.remoteId.orEmpty()
                    val conflictId = item.conflictRemoteId.orEmpty()
                    // No conflict: the sync row is updated in place. For "startedplan", the local
                    // detail status is rebuilt and compared with the uploaded one. For example,
                    // local "110" against uploaded "100" counts as changed and keeps updated at 1,
                    // so the instance is sent again. Other data types always reset updated to 0.
                    if (conflictId.isEmpty()) {
                        val changed = if (dataType == "startedplan") {
                            val status = buildDetailStatus(dataId)
                            status != item.planDetailStatus.orEmpty()
                        } else {
                            false
                        }
                        // Parameters are updated, remoteId, conflictId, syncId and then the dataId
                        // key; conflictId is empty in this branch.
                        queries.updateCloudSyncFull(if (changed) 1L else 0L, remoteId, conflictId, item.syncId, dataId)
                    } else {
                        // 存在冲突：以远端 ID 替换本地数据 ID
                        updateTargetId(dataType, dataId, remoteId)
                        queries.updateCloudSyncDataId(remoteId, dataId, remoteId)
                        queries.updateCloudSyncFull(0L, remoteId, conflictId, item.syncId, remoteId)
                    }
                }
            }
        }
    }

    /**
     * Only the four listed data types are renamed; any other dataType does nothing. targetId is
     * bound twice in each update to match the query's parameters.
     */
    fun updateTargetId(dataType: String, sourceId: String, targetId: String) {
        when (dataType) {
            "startedplan" -> queries.updateStartedPlanInstance(targetId, sourceId, targetId)
            "highlight" -> queries.updateHighlightId(targetId, sourceId, targetId)
            "note" -> queries.updateNoteId(targetId, sourceId, targetId)
            "plan" -> queries.updatePlanId(targetId, sourceId, targetId)
        }
    }

    /**
     * Has no transaction or scope of its own; the batch and upsert methods call it inside theirs.
     */
    fun saveRecord(record: CloudSyncRecord) {
        val exists = queries.selectCloudSyncByDataId(record.dataId).executeAsOneOrNull()

        // 本地已存在且无本地改动时，仅更新远端同步信息
        if (record.updated == 0 && record.deleted != 1 && exists != null) {
            queries.updateCloudSyncRemote(
                record.remoteId,
                record.conflictRemoteId,
                record.syncId,
                record.dataId
            )
            return
        }

        queries.replaceCloudSync(
            record.dataId,
            record.remoteId,
            record.conflictRemoteId,
            record.syncId,
            record.dataType,
            record.updated.toLong(),
            record.deleted.toLong()
        )
    }

    /**
     * Each record goes through saveRecord in one transaction, so the existence check and the write
     * happen per record.
     */
    fun saveCloudRecords(records: List<CloudSyncRecord>) {
        executeScoped {
            database.transaction {
                records.forEach(::saveRecord)
            }
        }
    }

    // ---------------- Note API Implementation ----------------

    fun saveNoteRecord(record: NoteRecord): String {
        // The id is chosen before the transaction. The return value is the id that was actually
        // used, which the caller needs for a new note.
        return executeScoped {
            val timestamp = now()
            // An empty id or "-1" means a new note, which gets a new unique id.
            // Otherwise the given id is kept and the note is edited in place.
            val finalInstanceId = record.id.takeIf { it.isNotEmpty() && it != "-1" } ?: UUID.randomUUID().toString()

            database.transaction {
                // This repeats the test from the id choice above. A new note gets its sync row
                // with updated = 1 first, then an insert with timestamp as both create and update
                // time.
                if (record.id.isEmpty() || record.id == "-1") {
                    saveRecord(CloudSyncRecord(finalInstanceId, dataType = "note", updated = 1))
                    queries.insertNote(
                        finalInstanceId, record.title, record.content, record.referenceVerses,
                        record.versesContent, timestamp, timestamp
                    )
                } else {
                    // An existing note keeps its createTime, because only the content fields and
                    // the update time are passed. Its sync row is marked updated so the edit is
                    // uploaded.
                    queries.markCloudSyncUpdated(finalInstanceId)
                    queries.updateNote(
                        record.title, record.content, record.referenceVerses, record.versesContent,
                        timestamp, finalInstanceId
                    )
                }
            }
            finalInstanceId
        }
    }

    /**
     * Writes one highlight row with no transaction or sync row of its own; callers provide both.
     */
    fun updateHighlightRecord(record: HighlightSyncRecord) {
        queries.insertHighlight(
            record.cloud.dataId,
            record.resourceId,
            record.chapterUsfm,
            record.scriptureIds,
            record.scriptureText,
            record.colorValue.toLong(),
            record.position,
            record.lastUpdateTime
        )
    }

    /**
     * All rows are written in one transaction, and no cloud sync rows are touched.
     */
    fun updateHighlightRecords(records: List<HighlightSyncRecord>) {
        executeScoped {
            database.transaction {
                records.forEach(::updateHighlightRecord)
            }
        }
    }

    fun upsertHighlights(records: List<HighlightSyncRecord>) {
        executeScoped {
            database.transaction {
                // The sync row is written first for every record. A non-deleted highlight with an
                // empty resourceId, chapterUsfm, scriptureIds or scriptureText is removed through
                // removeHighlightRecord instead, which also deletes the sync row just saved. The
                // loop then moves to the next record.
                records.forEach {
                    saveRecord(it.cloud)
                    if (it.cloud.deleted == 0) {
                        if (it.resourceId.isEmpty() || it.chapterUsfm.isEmpty() ||
                            it.scriptureIds.isEmpty() || it.scriptureText.isEmpty()
                        ) {
                            removeHighlightRecord(it.cloud.dataId)
                            return@forEach
                        }
                    }
                    // Deletion removes the local highlight linked to the remote id and the one
                    // keyed by dataId. A deleted value other than 0 or 1 skips the emptiness check
                    // above and falls through to updateHighlightRecord.
                    if (it.cloud.deleted == 1) {
                        deleteRecordByRemoteId("highlight", it.cloud.remoteId)
                        queries.deleteHighlight(it.cloud.dataId)
                    } else {
                        updateHighlightRecord(it)
                    }
                }
            }
        }
    }

    /**
     * 批量保存同步下来的笔记记录
     */
    fun upsertNotes(records: List<NoteSyncRecord>) {
        executeScoped {
            database.transaction {
                // The sync row is always saved first. A deleted record removes the note found
                // through its remote id and the note keyed by dataId, and any other record is
                // written with insertOrReplaceNote.
                records.forEach {
                    saveRecord(it.cloud)
                    if (it.cloud.deleted == 1) {
                        deleteRecordByRemoteId("note", it.cloud.remoteId)
                        queries.deleteNote(it.cloud.dataId)
                    } else {
                        queries.insertOrReplaceNote(
                            it.cloud.dataId,
                            it.title,
                            it.content,
                            it.referenceVerses,
                            it.versesContent,
                            it.createTime,
                            it.lastUpdateTime
                        )
                    }
                }
            }
        }
    }

    /**
     * Writes note rows only, in one transaction, without touching cloud sync rows.
     */
    fun saveNoteSyncRecords(records: List<NoteSyncRecord>) {
        executeScoped {
            database.transaction {
                records.forEach {
                    queries.insertOrReplaceNote(
                        it.cloud.dataId,
                        it.title,
                        it.content,
                        it.referenceVerses,
                        it.versesContent,
                        it.createTime,
                        it.lastUpdateTime
                    )
                }
            }
        }
    }

    fun savePlan(item: PlanItem, create: Boolean) {
        executeScoped {
            database.transaction {
                // Deleting before inserting replaces the whole plan row. create then adds a new
                // sync row with updated = 1, while an edit only marks the existing row updated.
                queries.deletePlan(item.planId)
                savePlanItem(item)
                if (create) {
                    saveRecord(CloudSyncRecord(item.planId, dataType = "plan", updated = 1))
                } else {
                    queries.markCloudSyncUpdated(item.planId)
                }
            }
        }
    }

    fun upsertPlans(records: List<PlanSyncRecord>) {
        executeScoped {
            database.transaction {
                // A deleted record removes plans by remote id and by dataId, then stores its sync
                // row. A live record's sync row is re-keyed to plan.planId so it matches the plan
                // row that was just written.
                records.forEach { record ->
                    if (record.cloud.deleted == 1) {
                        queries.deletePlanByRemoteId(record.cloud.remoteId)
                        queries.deletePlan(record.cloud.dataId)
                        saveRecord(record.cloud)
                    } else {
                        val cloud = record.cloud.copy(dataId = record.plan.planId)
                        savePlanItem(record.plan)
                        saveRecord(cloud)
                    }
                }
            }
        }
    }

    fun upsertStartedPlans(records: List<Pair<StartedPlanSyncRecord, List<DayRecord>>>) {
        executeScoped {
            database.transaction {
                for ((record, details) in records) {
                    // Deletion removes detail rows before the instance, first by remote id and
                    // then by dataId, and then stores the sync row.
                    if (record.cloud.deleted == 1) {
                        queries.deleteStartedPlanDetailsByRemoteId(record.cloud.remoteId)
                        queries.deleteStartedPlanByRemoteId(record.cloud.remoteId)
                        queries.deleteStartedPlanDetailsById(record.cloud.dataId)
                        queries.deleteStartedPlanById(record.cloud.dataId)
                        saveRecord(record.cloud)
                        continue
                    }
                    // A record with an empty instanceId or planId only stores its sync row under
                    // the original dataId, and no plan data is written.
                    if (record.instanceId.isEmpty() || record.planId.isEmpty()) {
                        saveRecord(record.cloud)
                        continue
                    }
                    val instance = RecordMappers.toInstanceRecord(record)
                    // Existence is checked before saveStartedPlanRecord writes the instance.
                    // Otherwise the check would always find the new row and the day details would
                    // never be inserted.
                    val exists = queries.selectStartedPlanByInstance(record.instanceId).executeAsOneOrNull() != null
                    saveStartedPlanRecord(instance)
                    // 仅在本地尚无该计划实例时写入每日明细
                    if (!exists) {
                        details.forEach(::saveDayRecord)
                    }
                    val time = now()
                    // detailStatus 每一位对应一天，'1' 表示已完成
                    record.detailStatus.forEachIndexed { index, c ->
                        if (c == '1') {
                            queries.finishStartedPlanDay(time, record.instanceId, index + 1)
                        }
                    }
                    // The sync row is stored under instanceId, so later lookups by instance id
                    // find it.
                    saveRecord(record.cloud.copy(dataId = record.instanceId))
                }
            }
        }
    }

    /**
     * Writes all eighteen plan columns with no transaction or sync row; callers supply both.
     */
    fun savePlanItem(item: PlanItem) {
        queries.insertPlan(
            item.planId,
            item.planName,
            item.planAbbrName,
            item.planType,
            item.planDays.toLong(),
            item.detailRule,
            item.publisher,
            item.publisherUrl,
            item.copyright,
            item.displayOrder.toLong(),
            item.description,
            item.lastUpdateTime,
            item.publishId,
            item.status.toLong(),
            item.picUrl,
            item.fileId,
            item.md5,
            item.language
        )
    }

    fun savePlanItems(records: List<PlanItem>) {
        executeScoped {
            database.transaction {
                records.forEach(::savePlanItem)
            }
        }
    }

    /**
     * Inserts one detail row; dayId is widened to Long and the other fields are passed as stored.
     */
    fun saveDayRecord(record: DayRecord) {
        queries.insertStartedPlanDetail(
            record.instanceId,
            record.planId,
            record.detailId,
            record.dayId.toLong(),
            record.bookUsfm,
            record.chapterUsfm,
            record.verseScope,
            record.articleId,
            record.plannedDate,
            record.finishedDate,
            record.createTime,
            record.lastUpdateTime
        )
    }

    fun saveDayRecords(records: List<DayRecord>) {
        executeScoped {
            database.transaction {
                records.forEach { saveDayRecord(it) }
            }
        }
    }

    /**
     * Writes the instance row only; its day details and sync row are written separately.
     */
    fun saveStartedPlanRecord(record: PlanInstanceRecord) {
        queries.insertStartedPlan(
            record.instanceId,
            record.planId,
            record.planName,
            record.planAbbrName,
            record.planType,
            record.planDays.toLong(),
            record.publisher,
            record.publisherUrl,
            record.copyright,
            record.displayOrder.toLong(),
            record.description,
            record.picUrl,
            record.startDate,
            record.status.toLong(),
            record.createTime,
            record.endTime,
            record.lastUpdateTime,
            record.detailRule,
            record.fileId
        )
    }

    fun saveStartedPlanRecords(records: List<PlanInstanceRecord>) {
        executeScoped {
            database.transaction {
                records.forEach(::saveStartedPlanRecord)
            }
        }
    }

    /**
     * Inserts a single entry inside the shared scope and returns the driver's affected row count.
     */
    fun saveCloudEntry(record: CloudEntry): QueryResult<Long> {
        return executeScoped {
            queries.insertCloudEntry(
                record.id,
                record.publishId,
                record.title,
                record.content,
                record.startTime,
                record.endTime,
                record.handleTime,
                record.readTime
            )
        }
    }

    fun saveCloudEntries(records: List<CloudEntry>) {
        // An empty list returns before opening a transaction.
        if (records.isEmpty()) return
        executeScoped {
            database.transaction {
                records.forEach { record ->
                    queries.replaceCloudEntry(
                        record.id,
                        record.content,
                        record.publishId,
                        record.title,
                        record.readTime,
                        record.handleTime,
                        record.startTime,
                        record.endTime
                    )
                }
            }
        }
    }

    /**
     * Has no transaction of its own. It removes the highlight row, then its sync row and record
     * links through deleteDataRecords.
     */
    fun removeHighlightRecord(id: String) {
        queries.deleteHighlight(id)
        deleteDataRecords(id)
    }

    /**
     * 删除计划
     */
    fun deletePlan(planId: String) {
        // The plan row and its sync row and record links are removed together, so no upload is
        // queued for it.
        executeScoped {
            database.transaction {
                queries.deletePlan(planId)
                deleteDataRecords(planId)
            }
        }
    }

    /**
     * The instance row is kept. finishStartedPlan stamps it with the current time and the sync row
     * is marked updated so the change is uploaded.
     */
    fun deleteStartedPlan(instanceId: String) {
        executeScoped {
            database.transaction {
                queries.finishStartedPlan(now(), instanceId)
                queries.markCloudSyncUpdated(instanceId)
            }
        }
    }

    fun deleteResource(resourceId: String) {
        executeScoped {
            database.transaction {
                // The resource-specific trim with the current time runs first, then
                // trimHistoryBibleAll, both in one transaction.
                queries.trimHistoryBible(resourceId, now())
                queries.trimHistoryBibleAll()
            }
        }
    }

    /**
     * Removes the sync row and the record links for dataId; callers decide whether it runs in a
     * transaction.
     */
    fun deleteDataRecords(dataId: String) {
        queries.deleteCloudSync(dataId)
        queries.deleteRecordLinks(dataId)
    }

    fun deleteRecordByRemoteId(table: String, remoteId: String) {
        // Looks up the local dataId for remoteId. Nothing happens when no row matches or when
        // table is anything but "note" or "highlight".
        queries.selectCloudSyncDataIdByRemoteId(remoteId).executeAsOneOrNull()?.let {
            if (table == "note") queries.deleteNote(it)
            else if (table == "highlight") queries.deleteHighlight(it)
        }
    }

    fun loadDayStatuses(instanceId: String, beginDayId: Int, endDayId: Int): Map<Int, PlanDayStatus> {
        // Keys are offsets from beginDayId, not from the clamped start. For example, begin 5 maps
        // dayId 7 to 2, and begin -2 clamps start to 0 while dayId 0 maps to 2. A status of 2
        // gives Done, anything else gives Planned, and a null dayId throws.
        val start = maxOf(beginDayId, 0)
        return queries.planDayStatuses(
            instanceId, start.toLong(), endDayId.toLong(),
            instanceId, start.toLong(), endDayId.toLong(),
            instanceId, start.toLong(), endDayId.toLong()
        ).executeAsList()
            .associate {
                (it.dayId!!.toInt() - beginDayId) to (if (it.status == 2L) PlanDayStatus.Done else PlanDayStatus.Planned)
            }
    }

    fun saveHighlight(
        verseIds: List<Int>,
        chapterUsfm: String,
        scriptureText: String,
        position: String,
        resourceId: String
    ): String {
        return executeScoped {
            // The highlight gets a new unique id. The highlight and its cloud row
            // are written together, with updated = 1 so it is uploaded.
            val id = UUID.randomUUID().toString()
            database.transaction {
                // The new highlight starts with color value 0, and verseIds are stored as text by
                // RecordMappers.verseIdsText.
                queries.insertHighlight(
                    id,
                    resourceId,
                    chapterUsfm,
                    RecordMappers.verseIdsText(verseIds),
                    scriptureText,
                    0L,
                    position,
                    now()
                )
                saveRecord(CloudSyncRecord(id, dataType = "highlight", updated = 1))
            }
            id
        }
    }

    /**
     * Wraps removeHighlightRecord in a transaction, so the highlight, its sync row and its links
     * are removed together.
     */
    fun removeHighlight(id: String) {
        executeScoped {
            database.transaction {
                removeHighlightRecord(id)
            }
        }
    }

    fun updateHighlightVerses(id: String, scriptureText: String, verseIds: List<Int>) {
        executeScoped {
            database.transaction {
                // Rewrites the verse ids, text and update time, then marks the sync row updated so
                // the change is uploaded.
                queries.updateHighlightScripture(
                    RecordMappers.verseIdsText(verseIds),
                    scriptureText,
                    now(),
                    id
                )
                queries.markCloudSyncUpdated(id)
            }
        }
    }

    /**
     * The time is read once before the transaction. An existing (flag, keyword) row has its time
     * refreshed instead of a duplicate being inserted, and trimHistorySearch then runs with the
     * flag bound twice.
     */
    fun saveSearch(flag: Int, keyword: String) {
        executeScoped {
            val time = now()
            database.transaction {
                val f = flag.toLong()
                if (queries.selectHistorySearch(f, keyword).executeAsOneOrNull() == null) {
                    queries.insertHistorySearch(UUID.randomUUID().toString(), keyword, f, time)
                } else {
                    queries.updateHistorySearch(time, f, keyword)
                }
                queries.trimHistorySearch(f, f)
            }
        }
    }

    /**
     * An existing row for the same resource, chapter, verse and flag has its time refreshed
     * instead of being duplicated, and trimHistoryReading runs afterwards with the flag bound
     * twice.
     */
    fun saveHistory(way: HistoryWay, resourceId: String, chapterUsfm: String, verseId: Int) {
        executeScoped {
            val flag = RecordMappers.historyFlag(way)
            val time = now()
            database.transaction {
                val verse = verseId.toLong()
                if (queries.selectHistoryReading(resourceId, chapterUsfm, verse, flag).executeAsOneOrNull() == null) {
                    queries.insertHistoryReading(
                        UUID.randomUUID().toString(), resourceId, chapterUsfm, verse, flag, time
                    )
                } else {
                    queries.updateHistoryReading(time, resourceId, chapterUsfm, verse, flag)
                }
                queries.trimHistoryReading(flag, flag)
            }
        }
    }

    /**
     * 删除笔记
     */
    fun removeNote(id: String) {
        // The note and its sync row and links are removed together, so no upload is queued for it.
        executeScoped {
            database.transaction {
                queries.deleteNote(id)
                deleteDataRecords(id)
            }
        }
    }

    /**
     * 标记阅读进度
     */
    fun markDetailFinished(instanceId: String, detailId: Int, finished: Boolean) {
        executeScoped {
            val timestamp = now()
            database.transaction {
                // finished stores timestamp as the finish time, and false stores 0. timestamp is
                // also passed as the update time.
                queries.updateStartedPlanDetail(
                    if (finished) timestamp else 0L,
                    timestamp,
                    instanceId,
                    detailId
                )
                // When selectStartedPlanStatusText returns no row, the instance's end time is set
                // to timestamp. The sync row is marked updated in either case.
                val value = queries.selectStartedPlanStatusText(instanceId).executeAsOneOrNull()
                if (value == null) queries.updateStartedPlanEndTime(timestamp, instanceId)
                queries.markCloudSyncUpdated(instanceId)
            }
        }
    }

    /**
     * 开始计划
     */
    fun startPlan(
        startDay: Int,
        plan: PlanItem,
        details: List<PlanRuleItem>
    ): String {
        // The instance is stored with status 1 and end time 0, and createTime and lastUpdateTime
        // are both set to time. The new id is returned so the caller can address the instance.
        return executeScoped {
            val id = UUID.randomUUID().toString()
            val time = now()
            val startDate = RecordMappers.dayStartMillis(time, startDay, LocalTimeZone.current())
            database.transaction {
                saveRecord(CloudSyncRecord(id, dataType = "startedplan", updated = 1))
                // The instance stores startDate, and the detail rows below add day offsets to
                // it, both in milliseconds.
                queries.insertStartedPlan(
                    id,
                    plan.planId,
                    plan.planName,
                    plan.planAbbrName,
                    plan.planType,
                    plan.planDays.toLong(),
                    plan.publisher,
                    plan.publisherUrl,
                    plan.copyright,
                    plan.displayOrder.toLong(),
                    plan.description,
                    plan.picUrl,
                    startDate,
                    1L,
                    time,
                    0L,
                    time,
                    plan.detailRule,
                    plan.fileId
                )
                // detailId is the one-based position in details. Each planned date is startDate
                // plus dayId days of 86400000 ms, so dayId 3 gives startDate + 259200000. Days
                // with dayId below startDay get time as their finish time, so for startDay 2 days
                // 0 and 1 start finished.
                details.forEachIndexed { index, item ->
                    queries.insertStartedPlanDetail(
                        id,
                        item.planId,
                        index + 1,
                        item.dayId.toLong(),
                        item.bookUsfm,
                        item.chapterUsfm,
                        item.verseScope,
                        item.articleId,
                        startDate + item.dayId.toLong() * 86400000L,
                        if (item.dayId < startDay) time else 0L,
                        time,
                        time
                    )
                }
            }
            id
        }
    }

    fun updateFileEncryption(fileId: String, encryption: String): QueryResult<Long> {
        // Replaces the stored encryption value for fileId inside the shared scope and returns the
        // affected row count.
        return executeScoped {
            queries.replaceBookEncryption(fileId, encryption)
        }
    }

    // ---------------- 私有辅助 ----------------

    /**
     * 构建详情完成状态：每天一位，已完成为 1，否则为 0
     */
    private fun buildDetailStatus(instanceId: String): String {
        // Example: rows with finishTime t, 0 and null give "100". Character order follows the
        // query's row order, and no rows give "".
        return queries.selectDetailStatusRows(instanceId).executeAsList().joinToString("") { row ->
            if ((row.finishTime ?: 0L) == 0L) "0" else "1"
        }
    }

    // 将关联的远端 ID 解析为本地数据 ID
    private fun resolveNoteRemoteId(note: NoteRecord): NoteRecord {
        // A note without a related remote id is returned unchanged. Otherwise relatedDataId is set
        // to the local id mapped to that remote id, or "" when none is found.
        val remoteId = note.relatedRemoteId
        if (remoteId.isNullOrEmpty()) return note
        val dataId = queries.selectCloudSyncDataIdByRemoteId(remoteId).executeAsOneOrNull()
        return note.copy(relatedDataId = dataId ?: "")
    }
}
