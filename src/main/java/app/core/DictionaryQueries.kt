/*
 * Read-only lookups over the dictionary tables t_dict_entry, t_dict_analysis and t_dict_word and
 * the verse table t_bible_sn, run through the SqlDriver held by TransacterImpl. Each public method
 * returns an ExecutableQuery whose lambda reads one cursor row by column index and passes the
 * values to a caller mapper, or to a row-class constructor in the overloads without one.
 * Parameterised lookups are private inner ExecutableQuery classes that bind their arguments only
 * when executed. allEntrySearchRows alone is built with Query over t_dict_entry, so it can
 * register listeners for that table. Nothing here writes, so calls need no particular order.
 */
package app.core

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class DictionaryQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Returns every row of t_dict_entry without a filter; the mapper receives the columns in SELECT
   * order, and a NULL in any of them throws at the !! when the row is read.
   */
  fun <T : Any> allEntrySearchRows(mapper: (
    gknumber: String,
    analysis_id: Long,
    entity: String,
  ) -> T): ExecutableQuery<T> = Query(669319125,
      arrayOf("t_dict_entry"), driver, "Dictionary.sq", "selectAllDictEntrySearchRows",
      """
      |SELECT gknumber, analysis_id, entity
      |FROM t_dict_entry
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!
    )
  }

  /**
   * Filters on both chapter and verse id together, and each matching row yields only its content
   * column.
   */
  public fun bibleContentByChapter(chapter_usfm: String, verse_id: Long): ExecutableQuery<String> =
      BibleSnContentQuery(chapter_usfm, verse_id) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * The eight fields arrive in the SELECT order of DictAnalysisQuery; because that SQL wraps each
   * column in IFNULL, a NULL cell reaches the mapper as an empty string instead of failing the !!
   * check.
   */
  public fun <T : Any> dictAnalysisQuery(analysis_id: Long, mapper: (
    conception: String,
    greek: String,
    jewish: String,
    nt: String,
    ot: String,
    ancient_near_east: String,
    writings: String,
    reference: String,
  ) -> T): ExecutableQuery<T> = DictAnalysisQuery(analysis_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!
    )
  }

  /**
   * Delegates with the DictAnalysisById constructor, so its parameters must stay in column order
   * gknumber, entity.
   */
  public fun dictAnalysisById(analysis_id: Long): ExecutableQuery<DictAnalysisById> =
      dictAnalysisById(analysis_id, ::DictAnalysisById)

  /**
   * Reads t_dict_entry, not t_dict_analysis: it yields the gknumber and entity of every entry
   * sharing the analysis id, which may be several rows.
   */
  public fun <T : Any> dictAnalysisById(analysis_id: Long, mapper: (gknumber: String,
      entity: String) -> T): ExecutableQuery<T> = DictQuery(analysis_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  public fun mainEntriesByAnalysisId(analysis_id: Long): ExecutableQuery<SelectDictEntriesWithMainEntryByAnalysisId> =
      mainEntriesByAnalysisId(analysis_id, ::SelectDictEntriesWithMainEntryByAnalysisId)

  public
      /**
       * Same filter as dictAnalysisById, but returns main_entry as a Long so callers can tell
       * which entries have it set to 1.
       */
      fun <T : Any> mainEntriesByAnalysisId(analysis_id: Long, mapper: (entity: String, main_entry: Long) -> T): ExecutableQuery<T>
      = DictEntriesWithMainEntryByAnalysisIdQuery(analysis_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!
    )
  }

  /**
   * Returns every entry for the gknumber regardless of main_entry; mainEntryByGkNumberMapped keeps
   * only rows where main_entry is 1.
   */
  public fun <T : Any> entryByGkNumberMapped(gknumber: String, mapper: (entity: String,
      analysis_id: Long) -> T): ExecutableQuery<T> = DictEntryByGkNumberQuery(gknumber) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!
    )
  }

  public fun <T : Any> mainEntryByGkNumberMapped(gknumber: String, mapper: (entity: String,
      analysis_id: Long) -> T): ExecutableQuery<T> = DictEntryByGkNumberAndMainQuery(gknumber) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!
    )
  }

  /**
   * The entity argument is bound unchanged as a LIKE pattern, so callers add their own wildcards:
   * 'log%' matches 'logos', while 'log' matches only an entity equal to 'log'.
   */
  public fun <T : Any> searchEntriesMapped(entity: String, mapper: (gkNumber: String,
      analysisId: Long, entity: String) -> T): ExecutableQuery<T> = DictEntrySearchQuery(entity) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!
    )
  }

  /**
   * Follows the same pattern rule as searchEntriesMapped, but the SQL caps the result at 30 words,
   * so a broad pattern such as 'a%' still returns at most 30 hints.
   */
  public fun wordHints(word: String): ExecutableQuery<String> = DictWordHintQuery(word) { cursor ->
    cursor.getString(0)!!
  }

  private inner class BibleSnContentQuery<out T : Any>(
    public val chapter_usfm: String,
    public val verse_id: Long,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    /**
     * The trailing 2 is the parameter count and must match the two bindings; binder indices are
     * zero-based, so chapter_usfm fills the first ? and verse_id the second. The leading integer
     * is the driver's identifier for this statement, distinct for each query in the class.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(532850833,
        """
    |SELECT content
    |FROM t_bible_sn
    |WHERE chapter_usfm = ? AND verse_id = ?
    """.trimMargin(), mapper, 2) {
      bindString(0, chapter_usfm)
      bindLong(1, verse_id)
    }

    /**
     * Gives the source file and query label, which is what shows when the query is printed or
     * logged.
     */
    override fun toString(): String = "Dictionary.sq:selectBibleSnContentByChapterAndVerse"
  }

  private inner class DictAnalysisQuery<out T : Any>(
    public val analysis_id: Long,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(756486265,
        """
    |SELECT
    |  IFNULL(conception, '') AS conception,
    |  IFNULL(greek, '') AS greek,
    |  IFNULL(jewish, '') AS jewish,
    |  IFNULL(nt, '') AS nt,
    |  IFNULL(ot, '') AS ot,
    |  IFNULL(ancient_near_east, '') AS ancient_near_east,
    |  IFNULL(writings, '') AS writings,
    |  IFNULL(reference, '') AS reference
    |FROM t_dict_analysis
    |WHERE analysis_id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, analysis_id)
    }

    override fun toString(): String = "Dictionary.sq:selectDictAnalysisByAnalysisId"
  }

  private inner class DictQuery<out T : Any>(
    public val analysis_id: Long,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-272190225,
        """
    |SELECT gknumber, entity
    |FROM t_dict_entry
    |WHERE analysis_id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, analysis_id)
    }

    override fun toString(): String =
        "Dictionary.sq:selectDictEntriesByAnalysisId"
  }

  private inner class DictEntriesWithMainEntryByAnalysisIdQuery<out T : Any>(
    public val analysis_id: Long,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1368784384,
        """
    |SELECT entity, main_entry
    |FROM t_dict_entry
    |WHERE analysis_id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, analysis_id)
    }

    override fun toString(): String =
        "Dictionary.sq:selectDictEntriesWithMainEntryByAnalysisId"
  }

  private inner class DictEntryByGkNumberQuery<out T : Any>(
    public val gknumber: String,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-672909113,
        """
    |SELECT entity, analysis_id
    |FROM t_dict_entry
    |WHERE gknumber = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, gknumber)
    }

    override fun toString(): String = "Dictionary.sq:selectDictEntryByGkNumber"
  }

  private inner class DictEntryByGkNumberAndMainQuery<out T : Any>(
    public val gknumber: String,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    /**
     * main_entry = 1 is fixed in the SQL, so only the gknumber is bound and the count is 1.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-180019063,
        """
    |SELECT entity, analysis_id
    |FROM t_dict_entry
    |WHERE gknumber = ? AND main_entry = 1
    """.trimMargin(), mapper, 1) {
      bindString(0, gknumber)
    }

    override fun toString(): String = "Dictionary.sq:selectDictEntryByGkNumberAndMainEntry"
  }

  private inner class DictEntrySearchQuery<out T : Any>(
    public val entity: String,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-431593397,
        """
    |SELECT gknumber, analysis_id, entity
    |FROM t_dict_entry
    |WHERE entity LIKE ?
    """.trimMargin(), mapper, 1) {
      bindString(0, entity)
    }

    override fun toString(): String = "Dictionary.sq:selectDictEntrySearchResults"
  }

  private inner class DictWordHintQuery<out T : Any>(
    public val word: String,
    mapper: (SqlCursor) -> T,
  ) : ExecutableQuery<T>(mapper) {
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(444476585,
        """
    |SELECT word
    |FROM t_dict_word
    |WHERE word LIKE ?
    |LIMIT 30
    """.trimMargin(), mapper, 1) {
      bindString(0, word)
    }

    override fun toString(): String = "Dictionary.sq:selectDictWordHintWords"
  }
}
