/*
 * Runs raw SQL and checks the SQLite schema for a table or a table's column through a SqlDriver.
 * Each internal helper delegates to a private function that reads the cursor into a Boolean and
 * unwraps it with .value.
 */
package app.core

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

internal fun execute(driver: SqlDriver, sql: String) = runStatement(driver, sql)

internal fun columnExists(driver: SqlDriver, table: String, column: String) = hasColumn(driver, table, column)

internal fun hasTable(driver: SqlDriver, name: String) = tableExists(driver, name)

private fun runStatement(driver: SqlDriver, sql: String) { driver.execute(null, sql, 0).value }

// Embedded double quotes in the table name are doubled so the identifier stays quoted.
private fun hasColumn(driver: SqlDriver, table: String, column: String): Boolean =
    driver.executeQuery<Boolean>(
        null, "PRAGMA table_info(\"${table.replace("\"", "\"\"")}\")", { cursor -> findColumn(column, cursor) }, 0
    ).value

// Column 1 of each PRAGMA table_info row holds the column name.
private fun findColumn(column: String, cursor: SqlCursor): QueryResult<Boolean> {
    var found = false
    // Every row is read even after a match; an empty or nonexistent table yields no rows, so the
    // result stays false.
    while (cursor.next().value == true) if (cursor.getString(1) == column) found = true
    return QueryResult.Value(found)
}

private fun tableExists(driver: SqlDriver, name: String): Boolean =
    driver.executeQuery<Boolean>(
        null, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
        { cursor -> readTableCount(cursor) }, 1, { bindName(name, this) },
    ).value

/**
 * A count of 1 means the table exists; a count of 0 returns false.
 */
private fun readTableCount(cursor: SqlCursor): QueryResult<Boolean> =
    QueryResult.Value(cursor.next().value == true && cursor.getLong(0) == 1L)

private fun bindName(name: String, statement: SqlPreparedStatement) = statement.bindString(0, name)
