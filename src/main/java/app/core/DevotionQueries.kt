/*
 * Wraps a SqlDriver with typed reads and writes for articles, article categories, daily sentences
 * and their categories. Each read method builds a Query whose SQL runs only when the caller
 * executes it. The cursor's columns are read by position, so each index must match the SELECT
 * list, and the result goes to a row class or a caller-supplied mapper. Each Query registers
 * listeners on the tables it reads. Each write runs INSERT OR REPLACE or UPDATE through the driver
 * and then calls notifyQueries with the tables it changed, so live queries on those tables run
 * again.
 */
package app.core

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * All members share the one driver passed to TransacterImpl, and the inner query classes reach it
 * through the outer instance.
 */
class DevotionQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Delegates to the generic overload with a lambda that passes all twelve columns, in order, into
   * ArticleByDateRow.
   */
  public fun selectArticleByDate(
    categoryId: Long,
    year: Long,
    month: Long,
    day: Long,
  ): Query<ArticleByDateRow> = selectArticleByDate(categoryId, year, month, day) { article_id,
      article_title, year_, month_, day_, author, translator, pic_url, audio_id, article_summary,
      publish_time, category_id ->
    ArticleByDateRow(
      article_id,
      article_title,
      year_,
      month_,
      day_,
      author,
      translator,
      pic_url,
      audio_id,
      article_summary,
      publish_time,
      category_id
    )
  }

  /**
   * The mapper reads columns 0 to 11 by index in the order of ArticleByDateQuery's SELECT list, so
   * reordering either side breaks the mapping. Each column is read with !!, so a NULL in any of
   * them throws NullPointerException while mapping instead of reaching the mapper.
   */
  public fun <T : Any> selectArticleByDate(
    categoryId: Long,
    year: Long,
    month: Long,
    day: Long,
    mapper: (
      article_id: Long,
      article_title: String,
      year: Long,
      month: Long,
      day: Long,
      author: String,
      translator: String,
      pic_url: String,
      audio_id: Long,
      article_summary: String,
      publish_time: Long,
      category_id: Long,
    ) -> T,
  ): Query<T> = ArticleByDateQuery(categoryId, year, month, day) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!
    )
  }

  /**
   * Only rows with status = 1 match, so an article with any other status gives an empty result
   * even when its id exists.
   */
  public fun selectArticleById(articleId: Long): Query<SelectArticleById> =
      selectArticleById(articleId) { article_id, article_title, year, month, day, author, translator,
      pic_url, audio_id, article_summary, publish_time, category_id ->
    SelectArticleById(
      article_id,
      article_title,
      year,
      month,
      day,
      author,
      translator,
      pic_url,
      audio_id,
      article_summary,
      publish_time,
      category_id
    )
  }

  /**
   * Uses the same twelve-column index layout as the by-date read, and each column is non-null
   * through !!.
   */
  public fun <T : Any> selectArticleById(articleId: Long, mapper: (
    article_id: Long,
    article_title: String,
    year: Long,
    month: Long,
    day: Long,
    author: String,
    translator: String,
    pic_url: String,
    audio_id: Long,
    article_summary: String,
    publish_time: Long,
    category_id: Long,
  ) -> T): Query<T> = ArticleByIdQuery(articleId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!
    )
  }

  /**
   * The year is not part of the filter. For example, month 12 and day 25 match that date's
   * articles from every year in the category, so several rows can come back.
   */
  public fun selectArticleByMonthDay(
    categoryId: Long,
    month: Long,
    day: Long,
  ): Query<ArticleByMonthDayRow> = selectArticleByMonthDay(categoryId, month, day) { article_id,
      article_title, year, month_, day_, author, translator, pic_url, audio_id, article_summary,
      publish_time, category_id ->
    ArticleByMonthDayRow(
      article_id,
      article_title,
      year,
      month_,
      day_,
      author,
      translator,
      pic_url,
      audio_id,
      article_summary,
      publish_time,
      category_id
    )
  }

  /**
   * Matches by category, month and day with status = 1, and maps the same twelve columns by index.
   */
  public fun <T : Any> selectArticleByMonthDay(
    categoryId: Long,
    month: Long,
    day: Long,
    mapper: (
      article_id: Long,
      article_title: String,
      year: Long,
      month: Long,
      day: Long,
      author: String,
      translator: String,
      pic_url: String,
      audio_id: Long,
      article_summary: String,
      publish_time: Long,
      category_id: Long,
    ) -> T,
  ): Query<T> = ArticleByMonthDayQuery(categoryId, month, day) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!
    )
  }

  /**
   * Builds ArticleCategoryRow from the eight columns of ArticleCategoryQuery. Only categories with
   * status = 1 are returned.
   */
  public fun selectArticleCategory(categoryId: Long): Query<ArticleCategoryRow> =
      selectArticleCategory(categoryId) { category_id, category_name, copyright, pic_url, description,
      has_new_article, display_order, calendar_related ->
    ArticleCategoryRow(
      category_id,
      category_name,
      copyright,
      pic_url,
      description,
      has_new_article,
      display_order,
      calendar_related
    )
  }

  public fun <T : Any> selectArticleCategory(categoryId: Long, mapper: (
    category_id: Long,
    category_name: String,
    copyright: String,
    pic_url: String,
    description: String,
    has_new_article: Long,
    display_order: Long,
    calendar_related: Long,
  ) -> T): Query<T> = ArticleCategoryQuery(categoryId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!
    )
  }

  /**
   * This read has no status filter, so it still finds an article that updateArticleStatus has
   * hidden from the other article reads.
   */
  public fun selectArticlePercent(articleId: Long): Query<ArticlePercentRow> =
      selectArticlePercent(articleId) { last_read_position ->
    ArticlePercentRow(
      last_read_position
    )
  }

  // last_read_position may be NULL for articles that were never opened
  public fun <T : Any> selectArticlePercent(articleId: Long, mapper: (last_read_position: Long?) ->
      T): Query<T> = ArticlePercentQuery(articleId) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  /**
   * Returns one row for each distinct year and month that has a visible article in the category,
   * newest first. For example, two May 2023 articles and one January 2024 article give (2024, 1)
   * then (2023, 5). Every row carries the same current_year, so DISTINCT adds no extra rows.
   */
  public fun selectCategoryDateRange(categoryId: Long): Query<CategoryDateRangeRow> =
      selectCategoryDateRange(categoryId) { year, month, current_year ->
    CategoryDateRangeRow(
      year,
      month,
      current_year
    )
  }

  /**
   * current_year comes from SQLite's strftime('%Y', 'now'), which uses UTC, so near midnight on
   * New Year's Eve it can differ from the device's local year.
   */
  public fun <T : Any> selectCategoryDateRange(categoryId: Long, mapper: (
    year: Long,
    month: Long,
    current_year: Long,
  ) -> T): Query<T> = CategoryDateRangeQuery(categoryId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!
    )
  }

  /**
   * Returns the sentence joined to its category, and the two category fields can be null.
   */
  public fun selectDailySentenceById(sentenceId: Long): Query<DailySentenceByIdRow> =
      selectDailySentenceById(sentenceId) { sentence_id, topic, content, description, pic_url,
      large_pic_url, bible_reference, category_id, category_name ->
    DailySentenceByIdRow(
      sentence_id,
      topic,
      content,
      description,
      pic_url,
      large_pic_url,
      bible_reference,
      category_id,
      category_name
    )
  }

  /**
   * Indices 7 and 8 come from the LEFT JOIN and are read without !!, so a sentence whose category
   * row is missing maps to null category fields instead of throwing. Neither table's status is
   * checked here.
   */
  public fun <T : Any> selectDailySentenceById(sentenceId: Long, mapper: (
    sentence_id: Long,
    topic: String,
    content: String,
    description: String,
    pic_url: String,
    large_pic_url: String,
    bible_reference: String,
    category_id: Long?,
    category_name: String?,
  ) -> T): Query<T> = DailySentenceByIdQuery(sentenceId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getLong(7),
      cursor.getString(8)
    )
  }

  /**
   * Lists categories with status = 1. The SQL has no ORDER BY, so row order is whatever SQLite
   * returns, even though display_order is read.
   */
  public fun selectDailySentenceCategoryList(): Query<DailySentenceCategory> =
      selectDailySentenceCategoryList { category_id, category_name, pic_url, category_description,
      display_order ->
    DailySentenceCategory(
      category_id,
      category_name,
      pic_url,
      category_description,
      display_order
    )
  }

  /**
   * Takes no parameters, so it uses the library's Query factory with an identifier, the table list
   * it listens on, the file and label names, and the SQL, instead of an inner query class.
   */
  public fun <T : Any> selectDailySentenceCategoryList(mapper: (
    category_id: Long,
    category_name: String,
    pic_url: String,
    category_description: String,
    display_order: Long,
  ) -> T): Query<T> = Query(-731967681, arrayOf("daily_sentence_category"), driver, "Devotion.sq",
      "selectDailySentenceCategoryList", """
  |SELECT category_id, category_name, pic_url, category_description, display_order
  |FROM daily_sentence_category
  |WHERE status = 1
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!
    )
  }

  /**
   * Returns one page of up to 20 sentences across all categories, newest date first. offset counts
   * rows, not pages.
   */
  public fun selectDailySentenceList(offset: Long): Query<SelectDailySentenceList> =
      selectDailySentenceList(offset) { sentence_id, year, month, day, topic, content, description,
      pic_url, large_pic_url, bible_reference, category_id, category_name ->
    SelectDailySentenceList(
      sentence_id,
      year,
      month,
      day,
      topic,
      content,
      description,
      pic_url,
      large_pic_url,
      bible_reference,
      category_id,
      category_name
    )
  }

  /**
   * The WHERE clause requires B.status = 1, which needs a matching category row. So although the
   * join is LEFT, every returned row has a non-null B.category_id, and sentences without an active
   * category are left out.
   */
  public fun <T : Any> selectDailySentenceList(offset: Long, mapper: (
    sentence_id: Long,
    year: Long,
    month: Long,
    day: Long,
    topic: String,
    content: String,
    description: String,
    pic_url: String,
    large_pic_url: String,
    bible_reference: String,
    category_id: Long?,
    category_name: String?,
  ) -> T): Query<T> = DailySentenceListQuery(offset) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getLong(10),
      cursor.getString(11)
    )
  }

  /**
   * Same page of 20 as selectDailySentenceList, restricted to one category through A.category_id.
   */
  public fun selectDailySentenceListByCategory(categoryId: Long, offset: Long):
      Query<DailySentenceListByCategoryRow> =
      selectDailySentenceListByCategory(categoryId, offset) { sentence_id, year, month, day, topic,
      content, description, pic_url, large_pic_url, bible_reference, category_id, category_name ->
    DailySentenceListByCategoryRow(
      sentence_id,
      year,
      month,
      day,
      topic,
      content,
      description,
      pic_url,
      large_pic_url,
      bible_reference,
      category_id,
      category_name
    )
  }

  /**
   * Maps twelve columns by index. Only category_id and category_name, at indices 10 and 11, are
   * read as nullable.
   */
  public fun <T : Any> selectDailySentenceListByCategory(
    categoryId: Long,
    offset: Long,
    mapper: (
      sentence_id: Long,
      year: Long,
      month: Long,
      day: Long,
      topic: String,
      content: String,
      description: String,
      pic_url: String,
      large_pic_url: String,
      bible_reference: String,
      category_id: Long?,
      category_name: String?,
    ) -> T,
  ): Query<T> = DailySentenceListByCategoryQuery(categoryId, offset) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getLong(10),
      cursor.getString(11)
    )
  }

  /**
   * MAX over an empty table is NULL, so IFNULL turns that into 0, and the !! on the single column
   * never meets a NULL.
   */
  public fun selectMaxArticleCategoryPublishId(): Query<Long> = Query(-1567856799,
      arrayOf("article_category"), driver, "Devotion.sq", "selectMaxArticleCategoryPublishId", """
  |SELECT IFNULL(MAX(publish_id), 0)
  |FROM article_category
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Same as the category version but over article, and gives 0 when the table has no rows.
   */
  public fun selectMaxArticlePublishId(): Query<Long> = Query(297618367, arrayOf("article"),
      driver, "Devotion.sq", "selectMaxArticlePublishId", """
  |SELECT IFNULL(MAX(publish_id), 0)
  |FROM article
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts only status = 1 articles in the category and gives 0 when there are none, because of
   * IFNULL.
   */
  public fun selectMaxArticleYear(categoryId: Long): Query<Long> =
      MaxArticleYearQuery(categoryId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Highest publish_id in daily_sentence_category, or 0 when the table is empty.
   */
  public fun selectMaxDailySentenceCategoryPublishId(): Query<Long> = Query(-1858940613,
      arrayOf("daily_sentence_category"), driver, "Devotion.sq",
      "selectMaxDailySentenceCategoryPublishId", """
  |SELECT IFNULL(MAX(publish_id), 0)
  |FROM daily_sentence_category
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Highest publish_id in daily_sentence, or 0 when the table is empty.
   */
  public fun selectMaxDailySentencePublishId(): Query<Long> = Query(565194649,
      arrayOf("daily_sentence"), driver, "Devotion.sq", "selectMaxDailySentencePublishId", """
  |SELECT IFNULL(MAX(publish_id), 0)
  |FROM daily_sentence
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * INSERT OR REPLACE makes SQLite delete any row that conflicts on a unique key and insert a new
   * one. Columns missing from this list, such as last_read_position, therefore go back to their
   * defaults instead of keeping the old values.
   */
  public fun insertArticle(
    articleId: Long?,
    categoryId: Long,
    articleTitle: String,
    status: Long,
    year: Long,
    month: Long,
    day: Long,
    author: String,
    translator: String,
    picUrl: String,
    audioId: Long,
    articleSummary: String,
    publishId: Long,
    publishTime: Long,
  ): QueryResult<Long> {
    // 14 parameters are bound while 15 columns are written. create_time is filled by SQLite with
    // the current Unix time in seconds, so the placeholder count passed here must stay 14.
    val result = driver.execute(1902318971, """
        |INSERT OR REPLACE INTO article (
        |    article_id,
        |    category_id,
        |    article_title,
        |    status,
        |    year,
        |    month,
        |    day,
        |    author,
        |    translator,
        |    pic_url,
        |    audio_id,
        |    article_summary,
        |    publish_id,
        |    publish_time,
        |    create_time
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, strftime('%s', 'now'))
        """.trimMargin(), 14) {
          // Bind indices are zero-based and follow the placeholder order of the VALUES list, not
          // the parameter order of this method.
          bindLong(0, articleId)
          bindLong(1, categoryId)
          bindString(2, articleTitle)
          bindLong(3, status)
          bindLong(4, year)
          bindLong(5, month)
          bindLong(6, day)
          bindString(7, author)
          bindString(8, translator)
          bindString(9, picUrl)
          bindLong(10, audioId)
          bindString(11, articleSummary)
          bindLong(12, publishId)
          bindLong(13, publishTime)
        }
    // Runs after the write so listeners re-query fresh data. Emitting "article" wakes every query
    // that listens on that table, including the by-date, by-id, percent, date-range and max-year
    // reads.
    notifyQueries(1902318971) { emit ->
      emit("article")
    }
    // For an execute call, the driver's result holds the number of rows changed.
    return result
  }

  /**
   * If no category has this id, zero rows change, but listeners on article_category are still
   * notified.
   */
  public fun updateCategoryHasNewArticle(hasNewArticle: Long, categoryId: Long): QueryResult<Long> {
    val result = driver.execute(1334904802, """
        |UPDATE article_category
        |SET has_new_article = ?
        |WHERE category_id = ?
        """.trimMargin(), 2) {
          bindLong(0, hasNewArticle)
          bindLong(1, categoryId)
        }
    notifyQueries(1334904802) { emit ->
      emit("article_category")
    }
    return result
  }

  /**
   * has_new_article is written as the literal 0, so inserting or replacing a category always
   * clears that flag, whatever value it had before.
   */
  public fun insertArticleCategory(
    categoryId: Long?,
    categoryName: String,
    displayOrder: Long,
    copyright: String,
    picUrl: String,
    description: String,
    calendarRelated: Long,
    publishTime: Long,
    publishId: Long,
    status: Long,
  ): QueryResult<Long> {
    // Ten placeholders fill eleven columns, because has_new_article takes the literal 0 from the
    // SQL.
    val result = driver.execute(1060932505, """
        |INSERT OR REPLACE INTO article_category (
        |    category_id,
        |    category_name,
        |    display_order,
        |    copyright,
        |    pic_url,
        |    description,
        |    calendar_related,
        |    publish_time,
        |    publish_id,
        |    has_new_article,
        |    status
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?)
        """.trimMargin(), 10) {
          bindLong(0, categoryId)
          bindString(1, categoryName)
          bindLong(2, displayOrder)
          bindString(3, copyright)
          bindString(4, picUrl)
          bindString(5, description)
          bindLong(6, calendarRelated)
          bindLong(7, publishTime)
          // publish_time binds before publish_id here, which matches this column list and is the
          // reverse of the method's parameter order.
          bindLong(8, publishId)
          // status goes to the tenth placeholder, which comes after the literal 0 in the VALUES
          // list, so its bind index is 9 and not 10.
          bindLong(9, status)
        }
    notifyQueries(1060932505) { emit ->
      emit("article_category")
    }
    return result
  }

  /**
   * percent can be null. Binding null stores NULL in last_read_position, which
   * selectArticlePercent then returns as null.
   */
  public fun updateArticleLastReadPosition(percent: Long?, articleId: Long): QueryResult<Long> {
    val result = driver.execute(311524117, """
        |UPDATE article
        |SET last_read_position = ?
        |WHERE article_id = ?
        """.trimMargin(), 2) {
          bindLong(0, percent)
          bindLong(1, articleId)
        }
    notifyQueries(311524117) { emit ->
      emit("article")
    }
    return result
  }

  /**
   * Every one of the fourteen columns is bound from a parameter, with no values computed in SQL,
   * and a conflicting row is replaced as a whole.
   */
  public fun insertDailySentence(
    sentenceId: Long?,
    categoryId: Long,
    publishId: Long,
    year: Long,
    month: Long,
    day: Long,
    topic: String,
    content: String,
    description: String,
    picUrl: String,
    largePicUrl: String,
    bibleReference: String,
    publishTime: Long,
    status: Long,
  ): QueryResult<Long> {
    val result = driver.execute(59703393, """
        |INSERT OR REPLACE INTO daily_sentence (
        |    sentence_id,
        |    category_id,
        |    publish_id,
        |    year,
        |    month,
        |    day,
        |    topic,
        |    content,
        |    description,
        |    pic_url,
        |    large_pic_url,
        |    bible_reference,
        |    publish_time,
        |    status
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 14) {
          bindLong(0, sentenceId)
          bindLong(1, categoryId)
          bindLong(2, publishId)
          bindLong(3, year)
          bindLong(4, month)
          bindLong(5, day)
          bindString(6, topic)
          bindString(7, content)
          bindString(8, description)
          bindString(9, picUrl)
          bindString(10, largePicUrl)
          bindString(11, bibleReference)
          bindLong(12, publishTime)
          bindLong(13, status)
        }
    // Only "daily_sentence" is emitted. The three sentence queries listen on it and run again, but
    // the category list, which listens only on daily_sentence_category, does not.
    notifyQueries(59703393) { emit ->
      emit("daily_sentence")
    }
    return result
  }

  /**
   * Any status other than 1 hides the article from every status-filtered read in this class,
   * though selectArticlePercent still returns its row.
   */
  public fun updateArticleStatus(status: Long, articleId: Long): QueryResult<Long> {
    val result = driver.execute(1910415138, """
        |UPDATE article
        |SET status = ?
        |WHERE article_id = ?
        """.trimMargin(), 2) {
          bindLong(0, status)
          bindLong(1, articleId)
        }
    notifyQueries(1910415138) { emit ->
      emit("article")
    }
    return result
  }

  /**
   * Replaces a category row by category_id and binds all eight columns, including display_order.
   */
  public fun insertDailySentenceCategory(
    categoryId: Long?,
    categoryName: String,
    picUrl: String,
    categoryDescription: String,
    status: Long,
    publishId: Long,
    publishTime: Long,
    displayOrder: Long,
  ): QueryResult<Long> {
    val result = driver.execute(962211967, """
        |INSERT OR REPLACE INTO daily_sentence_category (
        |    category_id,
        |    category_name,
        |    pic_url,
        |    category_description,
        |    status,
        |    publish_id,
        |    publish_time,
        |    display_order
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindLong(0, categoryId)
          bindString(1, categoryName)
          bindString(2, picUrl)
          bindString(3, categoryDescription)
          bindLong(4, status)
          bindLong(5, publishId)
          bindLong(6, publishTime)
          bindLong(7, displayOrder)
        }
    // Wakes the category list and also the three sentence queries, because they join this table.
    notifyQueries(962211967) { emit ->
      emit("daily_sentence_category")
    }
    return result
  }

  /**
   * Keeps its bind parameters as fields so that each later execute, including one triggered by a
   * table change, binds the same values again.
   */
  inner class ArticleByDateQuery<out T : Any>(
    public val categoryId: Long,
    public val year: Long,
    public val month: Long,
    public val day: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The listener is tied to the article table, so any write that emits "article" marks this
     * query for re-execution.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("article", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("article", listener = listener)
    }

    /**
     * The executeQuery identifier must stay unique across this class, and 4 must equal the number
     * of placeholders in the SQL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1753290110, """
    |SELECT article_id, article_title, year, month, day, author, translator, pic_url, audio_id, article_summary, publish_time, category_id
    |FROM article
    |WHERE category_id = ? AND year = ? AND month = ? AND day = ? AND status = 1
    """.trimMargin(), mapper, 4) {
      bindLong(0, categoryId)
      bindLong(1, year)
      bindLong(2, month)
      bindLong(3, day)
    }

    override fun toString(): String = "Devotion.sq:selectArticleByDate"
  }

  /**
   * A single-row lookup by article_id that listens on article.
   */
  inner class ArticleByIdQuery<out T : Any>(
    public val articleId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("article", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("article", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1928899823, """
    |SELECT article_id, article_title, year, month, day, author, translator, pic_url, audio_id, article_summary, publish_time, category_id
    |FROM article
    |WHERE article_id = ? AND status = 1
    """.trimMargin(), mapper, 1) {
      bindLong(0, articleId)
    }

    override fun toString(): String = "Devotion.sq:selectArticleById"
  }

  /**
   * Holds category, month and day for a lookup that ignores the year.
   */
  inner class ArticleByMonthDayQuery<out T : Any>(
    public val categoryId: Long,
    public val month: Long,
    public val day: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("article", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("article", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(325732816, """
    |SELECT article_id, article_title, year, month, day, author, translator, pic_url, audio_id, article_summary, publish_time, category_id
    |FROM article
    |WHERE category_id = ? AND month = ? AND day = ? AND status = 1
    """.trimMargin(), mapper, 3) {
      bindLong(0, categoryId)
      bindLong(1, month)
      bindLong(2, day)
    }

    override fun toString(): String = "Devotion.sq:selectArticleByMonthDay"
  }

  /**
   * Listens only on article_category, so article writes do not wake it.
   */
  inner class ArticleCategoryQuery<out T : Any>(
    public val categoryId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("article_category", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("article_category", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2010462107, """
    |SELECT category_id, category_name, copyright, pic_url, description, has_new_article, display_order, calendar_related
    |FROM article_category
    |WHERE status = 1 AND category_id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, categoryId)
    }

    override fun toString(): String = "Devotion.sq:selectArticleCategory"
  }

  /**
   * Listens on article, so updateArticleLastReadPosition makes it read again.
   */
  inner class ArticlePercentQuery<out T : Any>(
    public val articleId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("article", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("article", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(492675592, """
    |SELECT last_read_position
    |FROM article
    |WHERE article_id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, articleId)
    }

    override fun toString(): String = "Devotion.sq:selectArticlePercent"
  }

  /**
   * Recomputes the date list on any article write, since an insert or a status change can add or
   * remove a month.
   */
  inner class CategoryDateRangeQuery<out T : Any>(
    public val categoryId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("article", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("article", listener = listener)
    }

    /**
     * DISTINCT applies to the year, month and current_year triple. The descending sort on year,
     * then month, puts the newest month first.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1151870319, """
    |SELECT DISTINCT year, month, CAST(strftime('%Y', 'now') AS INTEGER) AS current_year
    |FROM article
    |WHERE category_id = ? AND status = 1
    |ORDER BY year DESC, month DESC
    """.trimMargin(), mapper, 1) {
      bindLong(0, categoryId)
    }

    override fun toString(): String = "Devotion.sq:selectCategoryDateRangeRows"
  }

  /**
   * Listens on both joined tables, so a change to either the sentence or its category re-runs the
   * lookup.
   */
  inner class DailySentenceByIdQuery<out T : Any>(
    public val sentenceId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("daily_sentence", "daily_sentence_category", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("daily_sentence", "daily_sentence_category", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(514026325, """
    |SELECT A.sentence_id, A.topic, A.content, A.description, A.pic_url, A.large_pic_url, A.bible_reference, B.category_id, B.category_name
    |FROM daily_sentence A
    |LEFT JOIN daily_sentence_category B ON A.category_id = B.category_id
    |WHERE A.sentence_id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, sentenceId)
    }

    override fun toString(): String = "Devotion.sq:selectDailySentenceById"
  }

  /**
   * Holds categoryId and offset. A later page needs a new instance with a larger offset.
   */
  inner class DailySentenceListByCategoryQuery<out T : Any>(
    public val categoryId: Long,
    public val offset: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("daily_sentence", "daily_sentence_category", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("daily_sentence", "daily_sentence_category", listener = listener)
    }

    /**
     * The sort key packs a date into one number, so 2024-03-07 gives 20240307 and sorts above
     * 20231231. LIMIT 20 OFFSET ? skips offset rows, so offset 40 returns rows 41 to 60.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(127372662, """
    |SELECT A.sentence_id, A.year, A.month, A.day, A.topic, A.content, A.description, A.pic_url, A.large_pic_url, A.bible_reference, B.category_id, B.category_name
    |FROM daily_sentence A
    |LEFT JOIN daily_sentence_category B ON A.category_id = B.category_id
    |WHERE A.status = 1 AND B.status = 1 AND A.category_id = ?
    |ORDER BY (A.year * 10000 + A.month * 100 + A.day) DESC
    |LIMIT 20 OFFSET ?
    """.trimMargin(), mapper, 2) {
      bindLong(0, categoryId)
      bindLong(1, offset)
    }

    override fun toString(): String = "Devotion.sq:selectDailySentenceListByCategory"
  }

  /**
   * Same paging and sort as the by-category query, but without the category filter.
   */
  inner class DailySentenceListQuery<out T : Any>(
    public val offset: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("daily_sentence", "daily_sentence_category", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("daily_sentence", "daily_sentence_category", listener = listener)
    }

    /**
     * One bound parameter, the row offset. The page size of 20 is fixed in the SQL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(514310177, """
    |SELECT A.sentence_id, A.year, A.month, A.day, A.topic, A.content, A.description, A.pic_url, A.large_pic_url, A.bible_reference, B.category_id, B.category_name
    |FROM daily_sentence A
    |LEFT JOIN daily_sentence_category B ON A.category_id = B.category_id
    |WHERE A.status = 1 AND B.status = 1
    |ORDER BY (A.year * 10000 + A.month * 100 + A.day) DESC
    |LIMIT 20 OFFSET ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, offset)
    }

    override fun toString(): String = "Devotion.sq:selectDailySentenceList"
  }

  /**
   * Listens on article, so the maximum year follows inserts and status changes.
   */
  inner class MaxArticleYearQuery<out T : Any>(
    public val categoryId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("article", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("article", listener = listener)
    }

    /**
     * Only status = 1 rows of the category count, and IFNULL gives 0 when none exist.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1113370088, """
    |SELECT IFNULL(MAX(year), 0)
    |FROM article
    |WHERE category_id = ? AND status = 1
    """.trimMargin(), mapper, 1) {
      bindLong(0, categoryId)
    }

    override fun toString(): String = "Devotion.sq:selectMaxArticleYear"
  }
}
