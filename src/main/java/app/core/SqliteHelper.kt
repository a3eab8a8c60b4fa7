/*
 * Collects fixed sets of file and folder names and patterns, plus small SqlDriver extensions for
 * reading SQLite metadata and single values. Each query helper calls executeQuery with no
 * identifier and zero parameters, passes a mapper that walks the cursor, and unwraps the result
 * with value. The table and column helpers gather every non-null name into an insertion-ordered
 * set. The single-value helpers read only the first column of the first row.
 */
package app.core

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class SqliteHelper {
    internal companion object {
        val realmFiles: Set<String> =
            setOf(
                "default.realm",
                "devotional.realm",
                "system.realm",
                "user_data_anonymous.realm",
                "user_dara_anonymous.realm",
                "draft_anonymous.realm",
            )

        val backupNames: Set<String> = setOf("Backup")
        val installingMarkers: Set<String> = setOf(".installing", ".backup")
        /**
         * Matches one or more ASCII letters, digits, underscores or hyphens; a whole-string check
         * such as matches rejects any name containing a dot, space or slash.
         */
        val alnumPattern: Regex = Regex("[A-Za-z0-9_-]+")
        /**
         * Matches exactly 64 lowercase hex characters, so uppercase A-F does not match.
         */
        val hashPattern: Regex = Regex("[0-9a-f]{64}")
        val keywordFiles: Set<String> = setOf("keyword.wd", "cunps_word.wd")

        val bibleDataFiles: Set<String> =
            setOf(
                "sha.json",
                "bible_en.json",
                "bible_zh_hans.json",
                "bible_zh_hant.json",
                "bible_es.json",
                "bible_fr.json",
                "bible_ru.json",
                "bible_ko.json",
                "keyword.wd",
                "sys_sc.dict",
                "hmm_model.dict",
                "user_sc.dict",
                "stop_words.dict",
                "synonyms_sc.dict",
                "sys_tc.dict",
                "user_tc.dict",
                "synonyms_tc.dict",
            )

        val fontFiles: Set<String> =
            setOf(
                "CrimsonText-Regular.ttf",
                "CrimsonText-Bold.ttf",
                "CrimsonText-Italic.ttf",
            )

        private fun readTableNames(cursor: SqlCursor): QueryResult<Set<String>> {
            // LinkedHashSet keeps the query's row order and silently drops repeated names.
            val result = LinkedHashSet<String>()
            while (cursor.next().value) {
                val name = cursor.getString(0)
                // Rows whose name is NULL are skipped rather than added.
                if (name != null) {
                    result.add(name)
                }
            }
            return QueryResult.Value(result)
        }

        private fun readColumnNames(cursor: SqlCursor): QueryResult<Set<String>> {
            val result = LinkedHashSet<String>()
            while (cursor.next().value) {
                // Column 1 of PRAGMA table_info is the column name
                val name = cursor.getString(1)
                if (name != null) {
                    result.add(name)
                }
            }
            return QueryResult.Value(result)
        }

        /**
         * Selects only entries of type table, so views, indexes and triggers are left out.
         */
        fun SqlDriver.queryTableNames(): Set<String> =
            executeQuery(
                null,
                "SELECT name FROM sqlite_master WHERE type = 'table'",
                { cursor ->
                    readTableNames(cursor)
                },
                0,
            ).value

        fun SqlDriver.queryTableColumns(table: String): Set<String> =
            executeQuery(
                null,
                "PRAGMA table_info(\"" + table.replace("\"", "\"\"") + "\")",
                { cursor ->
                    readColumnNames(cursor)
                },
                0,
            ).value

        /**
         * Returns null when the query yields no rows or when the first column of the first row is
         * NULL, and ignores any later rows.
         */
        private fun readString(cursor: SqlCursor): QueryResult<String?> =
            QueryResult.Value(if (cursor.next().value) cursor.getString(0) else null)

        fun SqlDriver.queryStringValue(sql: String): String? =
            executeQuery(
                null,
                sql,
                { cursor ->
                    readString(cursor)
                },
                0,
            ).value

        /**
         * Works like readString but reads the first column as a Long.
         */
        private fun readLong(cursor: SqlCursor): QueryResult<Long?> =
            QueryResult.Value(if (cursor.next().value) cursor.getLong(0) else null)

        fun SqlDriver.queryLongValue(sql: String): Long? =
            executeQuery(
                null,
                sql,
                { cursor ->
                    readLong(cursor)
                },
                0,
            ).value
    }
}
