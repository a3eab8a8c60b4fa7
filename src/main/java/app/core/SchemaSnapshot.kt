package app.core

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

/** A database's tables as SchemaMigrator reads them from sqlite_master, and its SQL helpers. */
typealias SchemaSnapshot = BootstrapSchemaSnapshot

data class TableSnapshot(val sql: String, val columns: List<ColumnSnapshot>, val indexes: Map<String, String>)

data class ColumnSnapshot(val name: String, val type: String)

object SqlHelper {
    fun quote(identifier: String): String = "\"" + identifier.replace("\"", "\"\"") + "\""

    fun query(driver: SqlDriver, sql: String, columnCount: Int): List<List<String?>> = queryWithArgs(driver, sql, columnCount)

    fun queryWithArgs(driver: SqlDriver, sql: String, columnCount: Int, vararg args: String): List<List<String?>> =
        driver.executeQuery(null, sql, { c ->
            QueryResult.Value(buildList { while (c.next().value) add(List(columnCount) { c.getString(it) }) })
        }, args.size) { args.forEachIndexed { i, a -> bindString(i, a) } }.value
}
