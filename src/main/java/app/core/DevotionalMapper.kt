// Where the devotional catalogue lives (devotional.db of the app's databases) and how its driver is opened.
package app.core

import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

object DevotionalMapper {
    fun databaseName(sdkConfig: SdkConfig): String = DevotionalChannelDaoImpl.FILE_NAME

    fun driverSchema(): Array<AfterVersion> = emptyArray()

    /** Creates the file through [schema] when new (migrating an older one), in the rollback journal, with foreign keys as asked. */
    fun createDriver(name: String, schema: SqlSchema<QueryResult.Value<Unit>>, migrateOld: Array<AfterVersion>, logger: Any?, enableWal: Boolean,
                     enableForeignKeys: Boolean): SqlDriver =
        AndroidSqliteDriver(schema, ServiceLocator.context, name).also { it.execute(null, "PRAGMA foreign_keys = ${if (enableForeignKeys) 1 else 0}", 0) }
}

/** A page of [size] rows: page 0 is rows 0 until [size]; null when the page starts past [total]. */
object PageCalculator {
    class PageRange(val offset: Long, val end: Long)

    fun calculate(page: Long, total: Long, size: Long = 30L): PageRange? {
        val offset = page * size
        return if (page < 0 || offset >= total) null else PageRange(offset, minOf(offset + size, total))
    }
}
