package app.core

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

internal object SqliteSchemaValidator {
  fun throwSchemaMismatch(
    driver: SqlDriver,
    path: String,
    requiredTableNames: Set<String>,
    requireExactTableSet: Boolean
  ): Nothing {
    // The finally block closes the driver even if listing fails, before error() throws
    // IllegalStateException.
    val actualTableNames = try {
      driver.getTableNames().filterNot { it.startsWith("sqlite_") }.toSet()
    } finally {
      driver.close()
    }
    // Sorting keeps the message stable. With required {a, b} and actual {b, c}, missing is [a] and
    // unexpected is [c].
    val missingTables = requiredTableNames.minus(actualTableNames).sorted()
    val unexpectedTables = actualTableNames.minus(requiredTableNames).sorted()
    error(
      "预安装数据库 schema 不兼容，禁止由 KMP 删除或重建: $path; " +
        "exact=$requireExactTableSet; missingTables=$missingTables; unexpectedTables=$unexpectedTables"
    )
  }

  fun applySchema(
    driver: SqlDriver,
    schema: SchemaCallback<QueryResult.Value<Unit>>
  ) {
    schema.create(driver)
  }

  fun hasRequiredTables(
    driver: SqlDriver,
    requiredTableNames: Set<String>,
    requireExactTableSet: Boolean
  ): Boolean {
    // An empty requirement passes without querying, even in exact mode.
    if (requiredTableNames.isEmpty()) return true
    val actual = driver.getTableNames().filterNot { it.startsWith("sqlite_") }.toSet()
    // In exact mode any extra table fails the check; otherwise extras are allowed.
    return if (requireExactTableSet) actual ==
      requiredTableNames else actual.containsAll(requiredTableNames)
  }

  fun runQuickCheck(driver: SqlDriver): Boolean {
    return driver.executeQuery(
      identifier = null,
      sql = "PRAGMA quick_check",
      mapper = { cursor -> readQuickCheck(cursor) },
      parameters = 0
    ).value
  }

  private fun SqlDriver.getTableNames(): Set<String> {
    return executeQuery(
      identifier = null,
      sql = "SELECT name FROM sqlite_master WHERE type = 'table'",
      mapper = { cursor -> readTableNames(cursor) },
      parameters = 0
    ).value
  }

  private fun readTableNames(cursor: SqlCursor): QueryResult<Set<String>> {
    val values = linkedSetOf<String>()
    while (cursor.next().value) {
      // Null names are skipped; the linked set keeps query order.
      cursor.getString(0)?.let { values += it }
    }
    return QueryResult.Value(values)
  }

  private fun readQuickCheck(cursor: SqlCursor): QueryResult<Boolean> {
    // SQLite reports a healthy database as a single "ok" row, so an empty result or any other
    // first row gives false.
    val ok = cursor.next().value && cursor.getString(0) == "ok"
    return QueryResult.Value(ok)
  }
}
