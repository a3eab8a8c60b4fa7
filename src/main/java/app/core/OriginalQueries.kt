/*
 * Runs read-only SQL against SQLite tables holding Bible text, original-language parsing rows and
 * several dictionaries, through the driver shared by every query. Each public method builds a
 * query object but runs nothing until the caller executes it. At that point the driver runs the
 * SQL, binds the arguments and hands each cursor row to a mapper, which turns the columns into a
 * type the caller chooses. The max-update methods return Query objects tied to their table names,
 * while the lookups use private inner ExecutableQuery classes that run only on demand. Overloads
 * without a mapper fall back to constructors of fixed result types.
 */
package app.core

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extends TransacterImpl so callers can wrap these reads in transactions on the same driver; the
 * inner query classes reach that inherited driver property.
 */
class OriginalQueries(
  driver: SqlDriver
) : TransacterImpl(driver) {
  /**
   * Overload that maps the single column straight into HebrewSnMaxUpdate.
   */
  public fun maxLastUpdateHebrewSn(): ExecutableQuery<HebrewSnMaxUpdate> = maxLastUpdateHebrewSn(::HebrewSnMaxUpdate)

  /**
   * max() over the whole table always yields exactly one row. When the table is empty that value
   * is SQL NULL, so the mapper receives null rather than zero, which is why its parameter is
   * Long?. Passing the table name to Query lets listeners re-run the query after the driver is
   * told that t_dict_hebrew_sn changed.
   */
  public fun <T : Any> maxLastUpdateHebrewSn(mapper: (last_update_time: Long?) -> T): ExecutableQuery<T> =
      Query(1858036305, arrayOf("t_dict_hebrew_sn"), driver, "Original.sq", "selectMaxLastUpdateTimeFromDictHebrewSn", """
      |SELECT max(last_update_time) AS last_update_time
      |FROM t_dict_hebrew_sn
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun maxLastUpdateNtParsing(): ExecutableQuery<NtParsingMaxUpdate> = maxLastUpdateNtParsing(::NtParsingMaxUpdate)

  /**
   * Same shape as the Hebrew query but reads t_nt_parsing; an empty table gives a null
   * last_update_time.
   */
  public fun <T : Any> maxLastUpdateNtParsing(mapper: (last_update_time: Long?) -> T): ExecutableQuery<T> =
      Query(-649056407, arrayOf("t_nt_parsing"), driver, "Original.sq", "selectMaxLastUpdateTimeFromNtParsing", """
      |SELECT max(last_update_time) AS last_update_time
      |FROM t_nt_parsing
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun maxLastUpdateOtParsing(): ExecutableQuery<OtParsingMaxUpdate> = maxLastUpdateOtParsing(::OtParsingMaxUpdate)

  /**
   * Reads t_ot_parsing; an empty table maps to null.
   */
  public fun <T : Any> maxLastUpdateOtParsing(mapper: (last_update_time: Long?) -> T): ExecutableQuery<T> =
      Query(1838456426, arrayOf("t_ot_parsing"), driver, "Original.sq", "selectMaxLastUpdateTimeFromOtParsing", """
      |SELECT max(last_update_time) AS last_update_time
      |FROM t_ot_parsing
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  /**
   * Returns every parsed word of one New Testament verse, with one mapper call per row in seq_id
   * order. Every column is read with !!, so a row with NULL in any column throws
   * NullPointerException during mapping instead of reaching the mapper. A chapter and verse with
   * no rows give an empty result.
   */
  public fun <T : Any> ntParsingByChapterAndVerse(
    chapter_usfm: String,
    verse_id: Long,
    mapper: (
      chapter_usfm: String,
      verse_id: Long,
      seq_id: Long,
      archetype: String,
      strong_number: String,
      normal: String,
      declension: String,
      original_unicode: String,
      translated_text: String,
      remark: String
    ) -> T
  ): ExecutableQuery<T> = NtParsingByChapterAndVerseQuery(chapter_usfm, verse_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!
    )
  }

  /**
   * Mirrors ntParsingByChapterAndVerse column for column but reads t_ot_parsing. The mapper's
   * parameters must stay in step with the SELECT order in OtParsingByChapterAndVerseQuery, because
   * columns are fetched by index 0 to 9.
   */
  public fun <T : Any> otParsingByChapterAndVerse(
    chapter_usfm: String,
    verse_id: Long,
    mapper: (
      chapter_usfm: String,
      verse_id: Long,
      seq_id: Long,
      archetype: String,
      strong_number: String,
      normal: String,
      declension: String,
      original_unicode: String,
      translated_text: String,
      remark: String
    ) -> T
  ): ExecutableQuery<T> = OtParsingByChapterAndVerseQuery(chapter_usfm, verse_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!
    )
  }

  /**
   * Columns come back as content and then original_unicode, the reverse of the Greek and Hebrew
   * lookups, so the mapper's parameter order differs. COALESCE in the SQL turns NULL into an empty
   * string, so these !! reads do not fail on missing values.
   */
  public fun <T : Any> bdagDictByStrongNumber(strong_number: String, mapper: (content: String, original_unicode: String) -> T): ExecutableQuery<T> = BdagDictByStrongNumberQuery(strong_number) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  /**
   * Same as the BDAG lookup but reads t_dict_bhcd. LIMIT 1 in the SQL means at most one entry
   * comes back, even when the strong number appears more than once.
   */
  public fun <T : Any> bhcdDictByStrongNumber(strong_number: String, mapper: (content: String, original_unicode: String) -> T): ExecutableQuery<T> = BhcdDictByStrongNumberQuery(strong_number) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  /**
   * book_id and book_id_ are the inclusive lower and upper bounds of the book range. content is
   * used as a LIKE pattern exactly as given, so the caller must supply any wildcards such as '%'.
   */
  public fun bibleSnByBookRangeAndContentLike(
    book_id: Long,
    book_id_: Long,
    content: String
  ): ExecutableQuery<BibleSnByBookRangeAndContentLike> = bibleSnByBookRangeAndContentLike(book_id, book_id_, content, ::BibleSnByBookRangeAndContentLike)

  /**
   * Each row maps to chapter, verse and text; a NULL in any of these columns throws during
   * mapping.
   */
  public fun <T : Any> bibleSnByBookRangeAndContentLike(
    book_id: Long,
    book_id_: Long,
    content: String,
    mapper: (chapter_usfm: String, verse_id: Long, content: String) -> T
  ): ExecutableQuery<T> = BibleSnByBookRangeAndContentLikeQuery(book_id, book_id_, content) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!
    )
  }

  /**
   * Needs no mapper because the one column is returned directly as a String. The SQL has no LIMIT,
   * so duplicate rows for the same chapter and verse all appear. A NULL content throws on the !!.
   */
  public fun bibleSnContentByChapterAndVerse(chapter_usfm: String, verse_id: Long): ExecutableQuery<String> = BibleSnContentByChapterAndVerseQuery(chapter_usfm, verse_id) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Unlike the BDAG and BHCD lookups there is no LIMIT, so a strong number stored several times
   * yields several rows.
   */
  public fun <T : Any> greekDictByStrongNumber(strong_number: String, mapper: (original_unicode: String, content: String) -> T): ExecutableQuery<T> = GreekDictByStrongNumberQuery(strong_number) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  /**
   * Same as the Greek lookup but reads t_dict_hebrew_sn; several rows are possible for one strong
   * number.
   */
  public fun <T : Any> hebrewDictByStrongNumber(strong_number: String, mapper: (original_unicode: String, content: String) -> T): ExecutableQuery<T> = HebrewDictByStrongNumberQuery(strong_number) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  public fun maxLastUpdateBibleSn(): ExecutableQuery<BibleSnMaxUpdate> = maxLastUpdateBibleSn(::BibleSnMaxUpdate)

  /**
   * An empty t_bible_sn gives the mapper null; listeners are keyed on t_bible_sn.
   */
  public fun <T : Any> maxLastUpdateBibleSn(mapper: (last_update_time: Long?) -> T): ExecutableQuery<T> =
      Query(1824467534, arrayOf("t_bible_sn"), driver, "Original.sq", "selectMaxLastUpdateTimeFromBibleSn", """
      |SELECT max(last_update_time) AS last_update_time
      |FROM t_bible_sn
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun maxLastUpdateDictBdag(): ExecutableQuery<BdagDictMaxUpdate> = maxLastUpdateDictBdag(::BdagDictMaxUpdate)

  /**
   * Same max-update pattern for t_dict_bdag, with null on an empty table.
   */
  public fun <T : Any> maxLastUpdateDictBdag(mapper: (last_update_time: Long?) -> T): ExecutableQuery<T> =
      Query(-50437249, arrayOf("t_dict_bdag"), driver, "Original.sq", "selectMaxLastUpdateTimeFromDictBdag", """
      |SELECT max(last_update_time) AS last_update_time
      |FROM t_dict_bdag
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun maxLastUpdateDictBhcd(): ExecutableQuery<BhcdDictMaxUpdate> = maxLastUpdateDictBhcd(::BhcdDictMaxUpdate)

  /**
   * Same max-update pattern for t_dict_bhcd, with null on an empty table.
   */
  public fun <T : Any> maxLastUpdateDictBhcd(mapper: (last_update_time: Long?) -> T): ExecutableQuery<T> =
      Query(-50433346, arrayOf("t_dict_bhcd"), driver, "Original.sq", "selectMaxLastUpdateTimeFromDictBhcd", """
      |SELECT max(last_update_time) AS last_update_time
      |FROM t_dict_bhcd
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun maxLastUpdateDictGreekSn(): ExecutableQuery<GreekSnMaxUpdate> = maxLastUpdateDictGreekSn(::GreekSnMaxUpdate)

  /**
   * Same max-update pattern for t_dict_greek_sn, with null on an empty table.
   */
  public fun <T : Any> maxLastUpdateDictGreekSn(mapper: (last_update_time: Long?) -> T): ExecutableQuery<T> =
      Query(1209567876, arrayOf("t_dict_greek_sn"), driver, "Original.sq", "selectMaxLastUpdateTimeFromDictGreekSn", """
      |SELECT max(last_update_time) AS last_update_time
      |FROM t_dict_greek_sn
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  /**
   * Holds the two arguments so that every execution binds the same values. As an ExecutableQuery
   * it has no listener support, so callers must run it again themselves to see new data.
   */
  private inner class NtParsingByChapterAndVerseQuery<out T : Any>(
    public val chapter_usfm: String,
    public val verse_id: Long,
    mapper: (SqlCursor) -> T
  ) : ExecutableQuery<T>(mapper) {
    /**
     * The 2 after the mapper is the number of bind parameters and matches the two placeholders,
     * which the block below fills. ORDER BY seq_id keeps the words in their stored sequence.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(860357699, """
    |SELECT chapter_usfm, verse_id, seq_id, archetype, strong_number, normal, declension,
    |       original_unicode, translated_text, remark
    |FROM t_nt_parsing
    |WHERE chapter_usfm = ? AND verse_id = ?
    |ORDER BY seq_id
    """.trimMargin(), mapper, 2) {
      // Bind indexes are zero-based and follow the order of the ? placeholders: 0 is chapter_usfm
      // and 1 is verse_id.
      bindString(0, chapter_usfm)
      bindLong(1, verse_id)
    }

    /**
     * Label returned when the query object is printed.
     */
    override fun toString(): String = "Original.sq:selectNtParsingByChapterAndVerse"
  }

  private inner class OtParsingByChapterAndVerseQuery<out T : Any>(
    public val chapter_usfm: String,
    public val verse_id: Long,
    mapper: (SqlCursor) -> T
  ) : ExecutableQuery<T>(mapper) {
    /**
     * The SQL matches the New Testament query except for the table, so both mappers share one
     * column layout.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(891377506, """
    |SELECT chapter_usfm, verse_id, seq_id, archetype, strong_number, normal, declension,
    |       original_unicode, translated_text, remark
    |FROM t_ot_parsing
    |WHERE chapter_usfm = ? AND verse_id = ?
    |ORDER BY seq_id
    """.trimMargin(), mapper, 2) {
      bindString(0, chapter_usfm)
      bindLong(1, verse_id)
    }

    override fun toString(): String = "Original.sq:selectOtParsingByChapterAndVerse"
  }

  private inner class BdagDictByStrongNumberQuery<out T : Any>(
    public val strong_number: String,
    mapper: (SqlCursor) -> T
  ) : ExecutableQuery<T>(mapper) {
    /**
     * COALESCE guarantees both columns are non-null strings. With LIMIT 1 and no ORDER BY,
     * whichever matching row SQLite returns first is the one kept.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-1648992242, """
    |SELECT COALESCE(content, '') AS content,
    |       COALESCE(original_unicode, '') AS original_unicode
    |FROM t_dict_bdag
    |WHERE strong_number = ?
    |LIMIT 1
    """.trimMargin(), mapper, 1) {
      bindString(0, strong_number)
    }

    override fun toString(): String = "Original.sq:selectBdagDictByStrongNumber"
  }

  private inner class BhcdDictByStrongNumberQuery<out T : Any>(
    public val strong_number: String,
    mapper: (SqlCursor) -> T
  ) : ExecutableQuery<T>(mapper) {
    /**
     * Same non-null and single-row rules as the BDAG query, applied to t_dict_bhcd.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(912178573, """
    |SELECT COALESCE(content, '') AS content,
    |       COALESCE(original_unicode, '') AS original_unicode
    |FROM t_dict_bhcd
    |WHERE strong_number = ?
    |LIMIT 1
    """.trimMargin(), mapper, 1) {
      bindString(0, strong_number)
    }

    override fun toString(): String = "Original.sq:selectBhcdDictByStrongNumber"
  }

  private inner class BibleSnByBookRangeAndContentLikeQuery<out T : Any>(
    public val book_id: Long,
    public val book_id_: Long,
    public val content: String,
    mapper: (SqlCursor) -> T
  ) : ExecutableQuery<T>(mapper) {
    /**
     * ABS(SUBSTR(chapter_usfm, 5)) takes the text from the fifth character onward and converts it
     * to a number, so chapters sort numerically. For values like 'GEN.2' and 'GEN.10' it compares
     * 2 with 10 and puts chapter 2 first, whereas text order would put '10' before '2'. Rows sort
     * by book, then by that number, then by verse.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-243871680, """
    |SELECT chapter_usfm, verse_id, content
    |FROM t_bible_sn
    |WHERE book_id >= ? AND book_id <= ?
    |AND content LIKE ?
    |ORDER BY book_id, ABS(SUBSTR(chapter_usfm, 5)), verse_id
    """.trimMargin(), mapper, 3) {
      // The first two binds set the inclusive book range. If book_id is greater than book_id_, no
      // row can match and the result is empty.
      bindLong(0, book_id)
      bindLong(1, book_id_)
      bindString(2, content)
    }

    override fun toString(): String = "Original.sq:selectBibleSnByBookRangeAndContentLike"
  }

  private inner class BibleSnContentByChapterAndVerseQuery<out T : Any>(
    public val chapter_usfm: String,
    public val verse_id: Long,
    mapper: (SqlCursor) -> T
  ) : ExecutableQuery<T>(mapper) {
    /**
     * There is no ORDER BY or LIMIT, so every row for the chapter and verse comes back in SQLite's
     * own order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-571433295, """
    |SELECT content
    |FROM t_bible_sn
    |WHERE chapter_usfm = ? AND verse_id = ?
    """.trimMargin(), mapper, 2) {
      bindString(0, chapter_usfm)
      bindLong(1, verse_id)
    }

    override fun toString(): String = "Original.sq:selectBibleSnContentByChapterAndVerse"
  }

  private inner class GreekDictByStrongNumberQuery<out T : Any>(
    public val strong_number: String,
    mapper: (SqlCursor) -> T
  ) : ExecutableQuery<T>(mapper) {
    /**
     * Selects original_unicode before content to match the mapper order in
     * greekDictByStrongNumber; COALESCE keeps the !! reads from failing on NULL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-371155884, """
    |SELECT COALESCE(original_unicode, '') AS original_unicode,
    |       COALESCE(content, '') AS content
    |FROM t_dict_greek_sn
    |WHERE strong_number = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, strong_number)
    }

    override fun toString(): String = "Original.sq:selectGreekDictByStrongNumber"
  }

  private inner class HebrewDictByStrongNumberQuery<out T : Any>(
    public val strong_number: String,
    mapper: (SqlCursor) -> T
  ) : ExecutableQuery<T>(mapper) {
    /**
     * Same column order and NULL handling as the Greek query, applied to t_dict_hebrew_sn.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(1870080421, """
    |SELECT COALESCE(original_unicode, '') AS original_unicode,
    |       COALESCE(content, '') AS content
    |FROM t_dict_hebrew_sn
    |WHERE strong_number = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, strong_number)
    }

    override fun toString(): String = "Original.sq:selectHebrewDictByStrongNumber"
  }
}
