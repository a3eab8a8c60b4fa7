package app.core

import android.database.sqlite.SQLiteDatabase
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.beltelix.app.wedevotebible.model.CloudSyncRecord
import com.beltelix.app.wedevotebible.model.HistoryWay
import com.beltelix.app.wedevotebible.model.PlanItem
import com.beltelix.app.wedevotebible.model.StartedPlanSyncRecord
import java.io.File
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime

// The records UserRecordsRepository hands out and the pieces it stands on: rows of userrecords.wd, their mappers, the driver.

typealias DayRecord = StoredPlanDetailRecord
typealias PlanInstanceRecord = StoredStartedPlanRecord
typealias LocalTimeZone = TimeZone

fun TimeZone.Companion.current(): TimeZone = currentSystemDefault()

data class NoteRecord(val id: String, val title: String, val content: String?, val referenceVerses: String?, val versesContent: String?, val createTime: Long?,
                      val lastUpdateTime: Long?, val relatedRemoteId: String?, val relatedDataId: String? = null)
data class UserRecord(val id: String, val resourceId: String?, val chapterUsfm: String?, val scriptureIds: String?, val scriptureText: String?, val colorValue: Long?,
                      val position: String?, val lastUpdateTime: Long?)
data class HistoryRecord(val id: String, val resourceId: String, val chapterUsfm: String, val verseId: Int, val time: Long, val flag: Long?)
data class PlanRecord(val id: String, val key: String, val name: String, val type: Int, val content: String, val extra: String, val createTime: Long, val lastUpdateTime: Long, val status: Int)
data class CloudEntry(val id: String, val publishId: Long?, val title: String?, val content: String?, val startTime: Long?, val endTime: Long?, val handleTime: Long?, val readTime: Long?)

object TimeProvider {
    fun currentTime(): Long = System.currentTimeMillis()
}

/** Runs work on the value one caller at a time; after [reset] the value is closed and further work refused. */
class LazyValue<T>(private val value: () -> T) {
    private var closed = false

    @Synchronized fun <R> run(block: () -> R): R {
        check(!closed) { "closed" }
        return block()
    }

    @Synchronized fun reset(close: () -> Unit) {
        if (!closed) close()
        closed = true
    }
}

/** The signed-in user's files as the stores see them. */
class UserSession {
    fun hasFile(path: String): Boolean = File(path).isFile
}

fun SdkConfig.ensureReady() = requireDatabaseReady()
fun SdkConfig.userSession() = UserSession()
fun SdkConfig.migrations() = RecordMigrations

/** After the bootstrap has upgraded a user's file: tables a newer schema adds are made. */
object RecordMigrations {
    fun migrate(path: String, driver: SqlDriver, countUnsynced: () -> Int) {
        UserRecordsSchema.create(driver)
    }
}

/** Opens a database file of the SDK with Android's SQLite; its schema's tables are made when missing. */
class DriverFactory(private val sdkConfig: SdkConfig) {
    fun createDriver(name: String, schema: SqlSchema<QueryResult.Value<Unit>>, callbacks: Array<AfterVersion>, logger: Any?, createIfMissing: Boolean, enableForeignKeys: Boolean): SqlDriver {
        if (createIfMissing) File(name).parentFile?.mkdirs()
        val flags = SQLiteDatabase.OPEN_READWRITE or (if (createIfMissing) SQLiteDatabase.CREATE_IF_NECESSARY else 0)
        val database = SQLiteDatabase.openDatabase(name, null, flags)
        database.setForeignKeyConstraintsEnabled(enableForeignKeys)
        return AndroidSqliteDriver(database).also { schema.create(it) }
    }
}

object RecordMappers {
    fun callbacks(): Array<AfterVersion> = emptyArray()

    fun historyFlag(way: HistoryWay): Long = if (way == HistoryWay.Read) 2L else 1L

    /** "3;5-7" is 3, 5, 6, 7. */
    fun verseIds(text: String?): List<Int> = (text ?: "").split(';').flatMap { part ->
        val range = part.split('-', limit = 2).mapNotNull { it.trim().toIntOrNull() }
        if (range.size == 2) (range[0]..range[1]).toList() else range
    }

    /** 3, 5, 6, 7 is "3;5-7". */
    fun verseIdsText(verseIds: List<Int>): String {
        val runs = mutableListOf<IntRange>()
        verseIds.distinct().sorted().forEach { if (runs.isNotEmpty() && runs.last().last == it - 1) runs[runs.lastIndex] = runs.last().first..it else runs += it..it }
        return runs.joinToString(";") { if (it.first == it.last) "${it.first}" else "${it.first}-${it.last}" }
    }

    /** The start of the local day [startDay] days before [time], in milliseconds. */
    fun dayStartMillis(time: Long, startDay: Int, timeZone: LocalTimeZone): Long {
        val today = kotlinx.datetime.Instant.fromEpochMilliseconds(time).toLocalDateTime(timeZone).date
        return today.minus(startDay, DateTimeUnit.DAY).atStartOfDayIn(timeZone).toEpochMilliseconds()
    }

    fun highlightCloudRecord(row: HighlightSyncRow) = cloudRecord(row.cloud)
    fun noteCloudRecord(row: NoteSyncRow) = cloudRecord(row.cloud)
    private fun cloudRecord(c: CloudSyncRow) = CloudSyncRecord(c.dataId, c.remoteId ?: "", c.conflictRemoteId ?: "", c.syncId ?: 0L, c.dataType ?: "",
        (c.updated ?: 0L).toInt(), (c.deleted ?: 0L).toInt())

    fun dayRecord(r: PlanDetailRow) = DayRecord(r.instanceId, r.planId ?: "", (r.detailId ?: 0L).toInt(), (r.dayId ?: 0L).toInt(), r.bookUsfm ?: "", r.chapterUsfm ?: "",
        r.verseScope ?: "", r.articleId ?: "", r.plannedDate ?: 0L, r.finishedDate ?: 0L, r.createTime ?: 0L, r.lastUpdateTime ?: 0L)

    fun planItem(r: PlanRow) = PlanItem(r.planId ?: "", r.planName ?: "", r.planAbbrName ?: "", r.planType ?: "", (r.planDays ?: 0L).toInt(), r.detailRule ?: "",
        r.publisher ?: "", r.publisherUrl ?: "", r.copyright ?: "", (r.displayOrder ?: 0L).toInt(), r.description ?: "", r.lastUpdateTime ?: 0L, r.publishId ?: 0L,
        (r.status ?: 0L).toInt(), r.picUrl ?: "", r.fileId ?: "", r.md5 ?: "", r.language ?: "")

    fun instanceRecord(r: StartedPlanRow) = PlanInstanceRecord(r.instanceId ?: "", r.planId ?: "", r.planName ?: "", r.planAbbrName ?: "", r.planType ?: "",
        (r.planDays ?: 0L).toInt(), r.publisher ?: "", r.publisherUrl ?: "", r.copyright ?: "", (r.displayOrder ?: 0L).toInt(), r.description ?: "", r.picUrl ?: "",
        r.startDate ?: 0L, (r.status ?: 0L).toInt(), r.createTime ?: 0L, r.finishTime ?: 0L, r.lastUpdateTime ?: 0L, r.detailRule ?: "", r.fileId ?: "")

    fun toInstanceRecord(r: StartedPlanSyncRecord) = PlanInstanceRecord(r.instanceId, r.planId, r.planName, r.planAbbrName, r.planType, r.planDays, r.publisher,
        r.publisherUrl, r.copyright, r.displayOrder, r.description, r.picUrl, r.startDate, r.status, r.createTime, r.endTime, r.lastUpdateTime, r.detailRule, r.fileId)
}

/** Runs of consecutive numbers: [3, 4, 5, 9] is [[3, 4, 5], [9]]. */
fun List<Int>.consecutiveRanges(): List<List<Int>> =
    fold(mutableListOf<MutableList<Int>>()) { runs, n -> runs.apply { if (isNotEmpty() && last().last() == n - 1) last().add(n) else add(mutableListOf(n)) } }
