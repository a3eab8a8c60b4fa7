/*
 * Reads rows of the bible table through a SQLDelight driver; each row has an id, a usfm string, a
 * verse_id and content. The methods that take a mapper wrap an inner query class. Its execute
 * binds the parameters, runs the SQL and hands the four columns of each cursor row to the caller's
 * mapper. Every query listens on the bible table, so its observers are told when that table
 * changes. All row results are ordered by id.
 */
package app.core

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class BibleDao(driver: SqlDriver) : TransacterImpl(driver) {
    /**
     * Ids come back in ascending order; the non-null assertion makes a null id throw rather than
     * be skipped.
     */
    fun selectAllRowIds(): Query<Long> = Query(820608466, arrayOf("bible"), driver, "Bible.sq", "selectAllRowIds",
        "SELECT id\nFROM bible\nORDER BY id") {  cursor ->
            cursor.getLong(0)!!
    }

    /**
     * Cursor columns 0 to 3 follow the SELECT order id, usfm, verse_id, content, and the mapper
     * receives them in that order.
     */
    fun <T : Any> selectChapterRows(usfm: String, mapper: (id: Long, usfm: String, verse_id: Long, content: String) -> T): Query<T> = ChapterRowsQuery(usfm) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getLong(2)!!,
            cursor.getString(3)!!
        )
    }

    /**
     * Pages through the table by id: only ids strictly above id are returned, at most value of
     * them. For id = 100 and value = 50 you get up to 50 rows from the first id past 100; pass a
     * page's last id to get the next page.
     */
    fun <T : Any> selectRowsAfterId(id: Long, value: Long, mapper: (id: Long, usfm: String, verse_id: Long, content: String) -> T): Query<T> = RowsAfterIdQuery(id, value) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getLong(2)!!,
            cursor.getString(3)!!
        )
    }

    /**
     * Results follow ascending id, not the order of the collection; ids with no row are absent,
     * and a repeated id yields its row once.
     */
    fun <T : Any> selectRowsByIds(id: Collection<Long>, mapper: (id: Long, usfm: String, verse_id: Long, content: String) -> T): Query<T> = RowsByIdsQuery(id) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getLong(2)!!,
            cursor.getString(3)!!
        )
    }

    /**
     * Counts rows, not distinct verses, since one verse can span several consecutive rows.
     */
    fun selectVerseCount(): Query<Long> = Query(361133287, arrayOf("bible"), driver, "Bible.sq", "selectVerseCount",
        "SELECT count(*) FROM bible") {  cursor ->
            cursor.getLong(0)!!
    }

    /**
     * Returns the run of consecutive rows that starts at the first row matching usfm and verseId;
     * VerseRowsQuery's SQL decides where the run ends.
     */
    fun <T : Any> selectVerseRowsByChapterAndNumber(usfm: String, verseId: Long, mapper: (id: Long, usfm: String, verse_id: Long, content: String) -> T): Query<T> =
        VerseRowsQuery(usfm, verseId) { cursor ->
            mapper(
                cursor.getLong(0)!!,
                cursor.getString(1)!!,
                cursor.getLong(2)!!,
                cursor.getString(3)!!
            )
    }

    private inner class ChapterRowsQuery<out T : Any>(val usfm: String, mapper: (SqlCursor) -> T) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("bible", listener = listener)
        }
        override fun removeListener(listener: Listener) {
            driver.removeListener("bible", listener = listener)
        }

        /**
         * The single placeholder is bound to usfm, so every row with that exact usfm is returned
         * in id order.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = -1365708455,
            sql = "SELECT id, usfm, verse_id, content\nFROM bible\nWHERE usfm = ?\nORDER BY id",
            mapper = mapper,
            parameters = 1,
            binders = { bindString(0, usfm) }
        )

        override fun toString(): String = "Bible.sq:selectChapterRows"
    }

    private inner class RowsAfterIdQuery<out T : Any>(val id: Long, val value: Long, mapper: (SqlCursor) -> T) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("bible", listener = listener)
        }
        override fun removeListener(listener: Listener) {
            driver.removeListener("bible", listener = listener)
        }

        /**
         * Placeholder 0 is the exclusive lower id bound and placeholder 1 is the LIMIT, so a value
         * of 0 returns no rows.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = -2088602223,
            sql = "SELECT id, usfm, verse_id, content\nFROM bible\nWHERE id > ?\nORDER BY id\nLIMIT ?",
            mapper = mapper,
            parameters = 2,
            binders = {  bindLong(0, id)
              bindLong(1, value)
            }
        )

        override fun toString(): String = "Bible.sq:selectRowsAfterId"
    }

    private inner class RowsByIdsQuery<out T : Any>(val ids: Collection<Long>, mapper: (SqlCursor) -> T) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("bible", listener = listener)
        }
        override fun removeListener(listener: Listener) {
            driver.removeListener("bible", listener = listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
        // There is one placeholder per id, so the SQL text changes with the collection size; for
        // that reason identifier is null and no fixed statement key is used.
        val idsIndexes = createArguments(count = ids.size)
      return driver.executeQuery(
          identifier = null,
          sql = """
          |SELECT id, usfm, verse_id, content
          |FROM bible
          |WHERE id IN ${idsIndexes}
          |ORDER BY id
          """.trimMargin(),
          mapper = mapper,
          parameters = ids.size,
          binders = {  ids.forEachIndexed { index, variable ->
                bindLong(index, variable)
              }
          }
      )
      }

        override fun toString(): String = "Bible.sq:selectRowsByIds"
    }

    private inner class VerseRowsQuery<out T : Any>(val usfm: String, val verseId: Long, mapper: (SqlCursor) -> T) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("bible", listener = listener)
        }
        override fun removeListener(listener: Listener) {
            driver.removeListener("bible", listener = listener)
        }

        /**
         * The head subquery finds the verse's first row. The run stops before the next id whose
         * usfm or verse_id differs, or runs to the table's end when none follows. Example: ids 10
         * to 12 hold (usfm, 16) and id 13 holds (usfm, 17), so rows 10 to 12 are returned; with no
         * match the result is empty. usfm and verseId are each bound twice because both subqueries
         * need them.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = -864743029,
            sql = "SELECT row.id, row.usfm, row.verse_id, row.content\nFROM (SELECT id FROM bible WHERE usfm = ? AND verse_id = ? LIMIT 1) AS head\nJOIN bible AS row\n  ON row.id >= head.id\n  AND row.id < coalesce(\n    (\n      SELECT other.id\n      FROM bible AS other\n      WHERE other.id > head.id AND (other.usfm <> ? OR other.verse_id <> ?)\n      ORDER BY other.id\n      LIMIT 1\n    ),\n    9223372036854775807\n  )\nORDER BY row.id",
            mapper = mapper,
            parameters = 4,
            binders = {  bindString(0, usfm)
              bindLong(1, verseId)
              bindString(2, usfm)
              bindLong(3, verseId)
            }
        )

        override fun toString(): String = "Bible.sq:selectVerseRowsByChapterAndNumber"
    }
}
