/*
 * Brings an SQLite database up to a template schema without dropping tables. It reads the live
 * schema from sqlite_master and table_info, creates missing tables, adds missing columns, rebuilds
 * indexes whose SQL differs, runs an optional data upgrade and then stores the target
 * user_version. All changes run in one transaction, with foreign key enforcement off around it.
 * Only additions are made; tables and columns absent from the template are left untouched.
 */
package app.core

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.TransactionWithoutReturn
import app.cash.sqldelight.db.SqlDriver
import java.util.Locale

object SchemaMigrator {

    fun migrate(
        driver: SqlDriver,
        template: SchemaSnapshot,
        targetVersion: Int,
        dataUpgrade: ((SqlDriver) -> Unit)?
    ) {
        val current = readSchema(driver)
        // SQLite ignores changes to foreign_keys inside an open transaction, so enforcement is
        // switched off before the transaction starts.
        driver.execute(null, "PRAGMA foreign_keys = OFF", 0, null).value
        try {
            // noEnclosing = true makes the call fail if a transaction is already open on this
            // driver, so the migration never nests inside another transaction.
            MigrationSession(driver).transaction(noEnclosing = true) {
                applySchema(template, dataUpgrade, driver, targetVersion, current, this)
            }
        } finally {
            // Runs even when the transaction throws, so foreign key enforcement is always
            // restored.
            driver.execute(null, "PRAGMA foreign_keys = ON", 0, null).value
        }
    }

    private fun applySchema(
        template: SchemaSnapshot,
        dataUpgrade: ((SqlDriver) -> Unit)?,
        driver: SqlDriver,
        targetVersion: Int,
        current: SchemaSnapshot,
        it: TransactionWithoutReturn
    ) {
        for ((name, expectedTable) in template.tables) {
            val currentTable = current.tables[name]
            if (currentTable == null) {
                driver.execute(null, expectedTable.sql, 0, null).value
            } else {
                val existingColumns = currentTable.columns.map { it.name }.toSet()
                // Columns are matched by name only; a changed type on an existing column is not
                // applied.
                val missing = expectedTable.columns.filter { it.name !in existingColumns }
                for (col in missing) {
                    // A blank declared type yields a plain "ADD COLUMN name" with no type.
                    val typeSuffix = if (col.type.isNotBlank()) " ${col.type}" else ""
                    driver.execute(null, "ALTER TABLE ${SqlHelper.quote(name)} ADD COLUMN ${SqlHelper.quote(col.name)}$typeSuffix", 0, null).value
                }
            }

            // Indexes are compared against the schema as it stands after the table changes above
            val currentIndexes = readSchema(driver).tables[name]?.indexes.orEmpty()
            for ((indexName, indexSql) in expectedTable.indexes) {
                val existingSql = currentIndexes[indexName]
                // Both sides pass through normalizeSql, so differences only in whitespace or case
                // do not trigger a rebuild.
                if (existingSql != null && normalizeSql(existingSql) != normalizeSql(indexSql)) {
                    driver.execute(null, "DROP INDEX ${SqlHelper.quote(indexName)}", 0, null).value
                }
                // Creates the index if it is missing or was just dropped; an index that matches is
                // left alone.
                if (existingSql == null || normalizeSql(existingSql) != normalizeSql(indexSql)) {
                    driver.execute(null, indexSql, 0, null).value
                }
            }
        }

        dataUpgrade?.invoke(driver)
        // The version is written last, inside the same transaction, so a failure in any earlier
        // step keeps the old version.
        driver.execute(null, "PRAGMA user_version = $targetVersion", 0, null).value
    }

    private fun readSchema(driver: SqlDriver): SchemaSnapshot {
        val tables = linkedMapOf<String, TableSnapshot>()
        for (row in SqlHelper.query(driver,
                "SELECT name, sql FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND sql IS NOT NULL ORDER BY name",
                columnCount = 2)) {
            val name = row[0] ?: ""
            val sql = row[1] ?: ""
            // Rows without a name or SQL are skipped and never appear in the snapshot.
            if (name.isEmpty() || sql.isEmpty()) continue

            // table_info rows: cid, name, type, notnull, dflt_value, pk
            val columns = SqlHelper.query(driver, "PRAGMA table_info(${SqlHelper.quote(name)})", columnCount = 6).map {
                ColumnSnapshot(it[1] ?: "", it[2] ?: "")
            }
            val indexes = SqlHelper.queryWithArgs(driver,
                    "SELECT name, sql FROM sqlite_master WHERE type = 'index' AND tbl_name = ? AND sql IS NOT NULL ORDER BY name",
                    columnCount = 2, name).associate {
                (it[0] ?: "") to (it[1] ?: "")
            }

            tables[name] = TableSnapshot(sql, columns, indexes)
        }

        return SchemaSnapshot(tables)
    }

    /**
     * For example, "  CREATE  INDEX\n Idx " becomes "create index idx".
     */
    private fun normalizeSql(value: String): String = value.trim().replace("\\s+".toRegex(), " ").lowercase(Locale.ROOT)
    class MigrationSession(driver: SqlDriver) : TransacterImpl(driver)

    /**
     * Public read-only view of the same snapshot that migrate compares against.
     */
    fun snapshot(driver: SqlDriver): SchemaSnapshot = readSchema(driver)
}
