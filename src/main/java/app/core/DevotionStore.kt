/*
 * Wraps a prebuilt on-disk devotion database that holds article categories, articles,
 * daily-sentence categories and daily sentences behind a SQLDelight driver. The constructor
 * refuses to run unless the database file already exists. Writes go through a driver write lock,
 * and multi-row inserts run inside one transaction. Reads are wrapped in runCatchingSafely and
 * fall back to empty entities, empty lists or zero on failure. Most reads use the generated
 * DevotionQueries. Queries whose SQL varies by filter, ordering or date are built as strings,
 * bound by position and mapped through DevotionMappers.
 */
package app.core

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import com.beltelix.app.wedevotebible.model.ArticleOrderType
import com.beltelix.app.wedevotebible.model.DailySentenceCategoryItem
import com.beltelix.app.wedevotebible.model.DailySentenceItem
import com.beltelix.app.wedevotebible.model.DateRangeEntity
import com.beltelix.app.wedevotebible.model.DevotionArticleEntity
import com.beltelix.app.wedevotebible.model.DevotionArticleItem
import com.beltelix.app.wedevotebible.model.DevotionCategoryEntity
import com.beltelix.app.wedevotebible.model.DevotionCategoryItem
import com.beltelix.app.wedevotebible.model.DevotionDailySentenceCategoryEntity
import com.beltelix.app.wedevotebible.model.DevotionDailySentenceEntity

internal class DevotionStore(sdkConfig: SdkConfig, private val dbPath: String) {

    private val driver: SqlDriver
    private val database: DevotionQueries
    private val queries: DevotionQueries get() = database
    /**
     * A lambda is passed instead of the driver because this initializer runs before the init block
     * assigns driver; the driver is only read when the lambda is invoked.
     */
    private val executor = DriverWriteLock { driver }

    init {
        // The SDK configuration must be initialized before its fileSystem is consulted and before
        // DriverFactory is built from it.
        sdkConfig.ensureInitialized()
        // require throws IllegalArgumentException when the file is missing, so construction fails
        // instead of letting the driver create an empty database at dbPath.
        require(sdkConfig.fileSystem.exists(dbPath)) { "灵修数据库不存在，禁止由 KMP 创建: $dbPath" }
        driver = DriverFactory(sdkConfig).create(dbPath, null, syncTables, null, false)
        database = DevotionQueries(driver)
    }

    fun insertCategories(list: List<DevotionCategoryItem>): Boolean {
        // An empty list returns true at once without taking the write lock or opening a
        // transaction.
        if (list.isEmpty()) return true
        return executor.execute {
            // All rows go into one transaction, so if any insert throws, none of the list's rows
            // are committed.
            queries.transaction {
                for (item in list) {
                    queries.insertArticleCategory(
                        item.categoryId.toLong(),
                        item.categoryName,
                        item.displayOrder.toLong(),
                        item.copyright,
                        item.picUrl,
                        item.description,
                        item.calendarRelated.toLong(),
                        item.publishTime,
                        item.publishId,
                        item.status.toLong(),
                    )
                }
            }
            true
        }
    }

    fun insertArticles(list: List<DevotionArticleItem>): Boolean {
        if (list.isEmpty()) return true
        return executor.execute {
            queries.transaction {
                for (item in list) {
                    queries.insertArticle(
                        item.articleId,
                        item.categoryId.toLong(),
                        item.articleTitle,
                        item.status.toLong(),
                        item.year.toLong(),
                        item.month.toLong(),
                        item.day.toLong(),
                        item.author,
                        item.translator,
                        item.picUrl,
                        item.audioId,
                        item.articleSummary,
                        item.publishId,
                        item.publishTime,
                    )
                    // 新文章到达后，将所属分类标记为 hasNewArticle=1
                    queries.updateCategoryHasNewArticle(1L, item.categoryId.toLong())
                }
            }
            true
        }
    }

    fun insertDailySentenceCategories(list: List<DailySentenceCategoryItem>): Boolean {
        if (list.isEmpty()) return true
        return executor.execute {
            queries.transaction {
                for (item in list) {
                    queries.insertDailySentenceCategory(
                        item.categoryId.toLong(),
                        item.categoryName,
                        item.imgPath,
                        item.categoryDescription,
                        item.status.toLong(),
                        item.publishId,
                        item.publishTime,
                        item.displayOrder.toLong(),
                    )
                }
            }
            true
        }
    }

    fun insertDailySentences(list: List<DailySentenceItem>): Boolean {
        if (list.isEmpty()) return true
        return executor.execute {
            queries.transaction {
                for (item in list) {
                    queries.insertDailySentence(
                        item.sentenceId,
                        item.categoryId.toLong(),
                        item.publishId,
                        item.year.toLong(),
                        item.month.toLong(),
                        item.day.toLong(),
                        item.topic,
                        item.sentenceContent,
                        item.sentenceDescription,
                        item.picUrl,
                        item.largePicUrl,
                        item.bibleReference,
                        item.publishTime,
                        item.status.toLong(),
                    )
                }
            }
            true
        }
    }

    fun setArticlePercent(articleId: Long, percent: Int): Boolean {
        return executor.execute {
            // Stores percent into the last_read_position column of the given article.
            queries.updateArticleLastReadPosition(percent.toLong(), articleId)
            true
        }
    }

    fun setCategoryHasNewArticle(categoryId: Int, hasNewArticle: Int): Boolean {
        return executor.execute {
            // Callers pass the flag as an Int; getCategoryById reads it back as true only when the
            // stored value is exactly 1.
            queries.updateCategoryHasNewArticle(hasNewArticle.toLong(), categoryId.toLong())
            true
        }
    }

    fun setArticleStatus(articleId: Long, status: Int): Boolean {
        return executor.execute {
            queries.updateArticleStatus(status.toLong(), articleId)
            true
        }
    }

    fun getArticleDateValue(articleId: Long): Int {
        return runCatchingSafely {
            // Returns 0 when no row matches, when the column is null, or when the query throws.
            queries.selectArticlePercent(articleId).executeAsOneOrNull()?.last_read_position?.toInt() ?: 0
        }.getOrElse { 0 }
    }

    fun getDateRanges(categoryId: Int): List<DateRangeEntity> {
        return runCatchingSafely {
            val rows = queries.selectCategoryDateRange(categoryId.toLong()).executeAsList()
            val result = mutableListOf<DateRangeEntity>()
            // -1 marks that no year group has been started yet, so an empty result set yields an
            // empty list.
            var currentYear = -1
            var months = mutableListOf<Int>()
            for (row in rows) {
                // 年份为 0 时改用备用年份分组
                val year = row.year.toInt().let { if (it == 0) row.current_year.toInt() else it }
                if (currentYear == -1) currentYear = year
                // Only consecutive rows are merged, so the output follows row order. If the same
                // year appears again after a different year, it starts a second entry.
                if (currentYear == year) {
                    months += row.month.toInt()
                } else {
                    // Flushes the finished group as a copy, then starts a new month list for the
                    // new year.
                    result += DateRangeEntity(currentYear, months.toList())
                    months = mutableListOf(row.month.toInt())
                    currentYear = year
                }
            }
            // Flushes the last open group. For example, rows (2023,1),(2023,2),(2024,3) give
            // [2023:[1,2], 2024:[3]].
            if (currentYear != -1) result += DateRangeEntity(currentYear, months.toList())
            result.toList()
        }.getOrElse { emptyList() }
    }

    fun getDailySentenceById(sentenceId: Int): DevotionDailySentenceEntity {
        return runCatchingSafely {
            // A missing id yields a default-constructed entity rather than null, so callers cannot
            // tell "not found" from an error.
            queries.selectDailySentenceById(sentenceId.toLong()).executeAsOneOrNull()?.let(DevotionMappers::sentenceFromIdRow)
                ?: DevotionDailySentenceEntity()
        }.getOrElse { DevotionDailySentenceEntity() }
    }

    fun getAllDailySentenceCategories(): List<DevotionDailySentenceCategoryEntity> {
        return runCatchingSafely {
            queries.selectDailySentenceCategoryList().executeAsList().map {
                DevotionDailySentenceCategoryEntity(
                    it.category_id.toInt(),
                    it.category_name,
                    it.category_description,
                    it.pic_url,
                    it.display_order.toInt(),
                )
            }
        }.getOrElse { emptyList() }
    }

    fun getDailySentences(categoryId: Int, offset: Int): List<DevotionDailySentenceEntity> {
        return runCatchingSafely {
            // A categoryId of zero or less selects sentences from all categories; both branches
            // page by offset.
            if (categoryId > 0) {
                queries.selectDailySentenceListByCategory(categoryId.toLong(), offset.toLong())
                    .executeAsList().map(DevotionMappers::sentenceFromCategoryRow)
            } else {
                queries.selectDailySentenceList(offset.toLong()).executeAsList().map(DevotionMappers::sentenceFromListRow)
            }
        }.getOrElse { emptyList() }
    }

    fun getArticles(
        categoryId: Int,
        order: ArticleOrderType,
        year: Int,
        month: Int,
        offset: Int,
        count: Int,
    ): List<DevotionArticleEntity> {
        return runCatchingSafely {
            // The base filter binds one parameter, category_id, and keeps only articles with
            // status 1.
            val sb = StringBuilder(
                "select article_id, article_title, year, month, day, author, translator, pic_url, " +
                    "audio_id, article_summary, publish_time, category_id from article " +
                    "where category_id=? and status=1 ",
            )
            if (year > 0) {
                // Rows stored with year 0 match any requested year. The month filter is always
                // added here, even when month is 0.
                sb.append("and (year=? or year=0) and month=? ")
            } else if (month > 0) {
                sb.append("and month=? ")
            }
            if (year > 0 || month > 0) {
                if (year > 0) {
                    // The case expression ranks year-0 rows as if they belonged to the requested
                    // year. For example, with year 2024, a row (0,3,5) sorts at 20240305 and a row
                    // (2023,12,1) at 20231201.
                    sb.append(" order by (case when year=0 then ? else year end)*10000+month*100+day ")
                } else {
                    sb.append(" order by month*100+day ")
                }
                if (order == ArticleOrderType.Desc) sb.append(" desc ")
            } else {
                // With no date filter, rows are ordered by article_id and then publish_time.
                if (order == ArticleOrderType.Desc) {
                    sb.append(" order by article_id desc, publish_time desc")
                } else {
                    sb.append(" order by article_id, publish_time ")
                }
            }
            // Paging applies only when offset is non-negative and count is positive; otherwise
            // every matching row is returned.
            val withLimit = offset >= 0 && count > 0
            if (withLimit) sb.append(" limit ? offset ?")
            driver.executeQuery(
                identifier = null,
                sql = sb.toString(),
                mapper = { cursor ->
                    val list = mutableListOf<DevotionArticleEntity>()
                    while (cursor.next().value) {
                        list += DevotionMappers.articleFromRow(cursor)
                    }
                    QueryResult.Value(list.toList())
                },
                parameters = getArgCount(year, month, withLimit),
                binders = {
                    bindLong(0, categoryId.toLong())
                    var idx = 1
                    if (year > 0) {
                        // Binding order follows the placeholder order in the SQL: the filter year,
                        // then month, then the year used by the order-by case expression.
                        bindLong(idx, year.toLong())
                        bindLong(idx + 1, month.toLong())
                        idx += 2
                        bindLong(idx++, year.toLong())
                    } else if (month > 0) {
                        bindLong(idx++, month.toLong())
                    }
                    if (withLimit) {
                        // LIMIT comes before OFFSET in the SQL, so count is bound before offset.
                        bindLong(idx++, count.toLong())
                        bindLong(idx, offset.toLong())
                    }
                },
            ).value
        }.getOrElse { emptyList() }
    }

    /**
     * Despite the name, this returns the result of the max-article-publish-id query, not a row
     * count.
     */
    fun getArticleCount(): Long {
        // The query is expected to return exactly one Long; any error falls back to 0.
        return runCatchingSafely { queries.selectMaxArticlePublishId().executeAsOne() }.getOrElse { 0L }
    }

    fun getCategoryCount(): Long {
        // The same pattern applies to the category, daily-sentence and daily-sentence-category
        // getters below: each returns a single max publish id, or 0 on failure.
        return runCatchingSafely { queries.selectMaxArticleCategoryPublishId().executeAsOne() }.getOrElse { 0L }
    }

    fun getDailySentenceCount(): Long {
        return runCatchingSafely { queries.selectMaxDailySentencePublishId().executeAsOne() }.getOrElse { 0L }
    }

    fun getDailySentenceCategoryCount(): Long {
        return runCatchingSafely {
            queries.selectMaxDailySentenceCategoryPublishId().executeAsOne()
        }.getOrElse { 0L }
    }

    fun getCategoryById(categoryId: Int): DevotionCategoryEntity {
        return runCatchingSafely {
            val row = queries.selectArticleCategory(categoryId.toLong()).executeAsOneOrNull()
            if (row == null) {
                DevotionCategoryEntity()
            } else {
                DevotionCategoryEntity(
                    row.category_id.toInt(),
                    row.category_name,
                    row.copyright,
                    row.pic_url,
                    row.description,
                    "",
                    row.has_new_article == 1L,
                    row.display_order.toInt(),
                    row.calendar_related.toInt(),
                )
            }
        }.getOrElse { DevotionCategoryEntity() }
    }

    fun getLatestArticleOnOrBefore(categoryId: Int, year: Int, month: Int, day: Int): DevotionArticleEntity {
        return runCatchingSafely {
            // The maximum stored year decides which key is used. If no article has a positive
            // year, the lookup falls back to comparing month and day only.
            val yearCount = queries.selectMaxArticleYear(categoryId.toLong()).executeAsOne()
            if (yearCount <= 0) {
                // Date keys are month*100+day; for example, March 15 becomes 315, and the row with
                // the largest key at or before it is chosen.
                queryArticle(
                    "select article_id, article_title, year, month, day, author, translator, pic_url, " +
                        "audio_id, article_summary, publish_time, category_id, max(month*100+day) " +
                        "from article where category_id=? and (month*100+day)<=? and status=1;",
                    categoryId,
                    month * 100 + day,
                )
            } else {
                // Date keys are year*10000+month*100+day; for example, 2024-03-15 becomes
                // 20240315.
                queryArticle(
                    "select article_id, article_title, year, month, day, author, translator, pic_url, " +
                        "audio_id, article_summary, publish_time, category_id, max(year*10000+month*100+day) " +
                        "from article where category_id=? and (year*10000+month*100+day)<=? and status=1;",
                    categoryId,
                    year * 10000 + month * 100 + day,
                )
            }
        }.getOrElse { DevotionArticleEntity() }
    }

    fun getArticleById(articleId: Long): DevotionArticleEntity {
        return runCatchingSafely {
            queries.selectArticleById(articleId).executeAsOneOrNull()?.let(DevotionMappers::articleFromIdRow)
                ?: DevotionArticleEntity()
        }.getOrElse { DevotionArticleEntity() }
    }

    fun getArticleByDate(categoryId: Int, year: Int, month: Int, day: Int): DevotionArticleEntity {
        return runCatchingSafely {
            // The lookup tries an exact year, month and day match first.
            val exact = queries.selectArticleByDate(
                categoryId.toLong(),
                year.toLong(),
                month.toLong(),
                day.toLong(),
            ).executeAsOneOrNull()
            if (exact != null) {
                DevotionMappers.articleFromDateRow(exact)
            } else {
                // If no exact match exists, it falls back to any article in the category with the
                // same month and day, regardless of year, and otherwise returns an empty entity.
                val monthDay = queries.selectArticleByMonthDay(
                    categoryId.toLong(),
                    month.toLong(),
                    day.toLong(),
                ).executeAsOneOrNull()
                monthDay?.let(DevotionMappers::articleFromMonthDayRow) ?: DevotionArticleEntity()
            }
        }.getOrElse { DevotionArticleEntity() }
    }

    fun getFirstDailySentence(): DevotionDailySentenceEntity {
        return runCatchingSafely {
            // Selects the earliest sentence by its year*10000+month*100+day key. Only sentences
            // with status 1 whose category also has status 1 are considered. No parameters are
            // bound, so binders is null.
            queryDailySentence(
                "select A.sentence_id, A.topic, A.content, A.description, A.pic_url, A.large_pic_url, " +
                    "A.bible_reference, B.category_id, B.category_name, min(A.year*10000+A.month*100+A.day) " +
                    "from daily_sentence A left join daily_sentence_category B on A.category_id=B.category_id " +
                    "where A.status=1 and B.status=1;",
                0,
                null,
            )
        }.getOrElse { DevotionDailySentenceEntity() }
    }

    fun getDailySentenceOnOrBefore(year: Int, month: Int, day: Int): DevotionDailySentenceEntity {
        return runCatchingSafely {
            queryDailySentence(
                "select A.sentence_id, A.topic, A.content, A.description, A.pic_url, A.large_pic_url, " +
                    "A.bible_reference, B.category_id, B.category_name, max(A.year*10000+A.month*100+A.day) " +
                    "from daily_sentence A left join daily_sentence_category B on A.category_id=B.category_id " +
                    "where A.status=1 and B.status=1 and (A.year*10000+A.month*100+A.day)<=?;",
                1,
            ) {
                // For example, 2024-03-15 becomes 20240315, and the latest sentence at or before
                // that key is chosen.
                val date = year * 10000 + month * 100 + day
                bindLong(0, date.toLong())
            }
        }.getOrElse { DevotionDailySentenceEntity() }
    }

    private fun queryArticle(sql: String, categoryId: Int, dateValue: Int): DevotionArticleEntity {
        // Only the first cursor row is mapped; when the cursor is empty, a default entity is
        // returned.
        return driver.executeQuery(
            identifier = null,
            sql = sql,
            mapper = { cursor ->
                QueryResult.Value(if (cursor.next().value) DevotionMappers.articleFromRow(cursor) else DevotionArticleEntity())
            },
            parameters = 2,
            binders = {
                bindLong(0, categoryId.toLong())
                bindLong(1, dateValue.toLong())
            },
        ).value
    }

    /**
     * Runs the given SQL with an optional binder and maps only the first row to a sentence, or
     * returns a default entity when no row comes back.
     */
    private fun queryDailySentence(
        sql: String,
        parameters: Int,
        binders: (SqlPreparedStatement.() -> Unit)?,
    ): DevotionDailySentenceEntity {
        return driver.executeQuery(
            identifier = null,
            sql = sql,
            mapper = { cursor ->
                QueryResult.Value(
                    if (cursor.next().value) DevotionMappers.sentenceFromRow(cursor) else DevotionDailySentenceEntity(),
                )
            },
            parameters = parameters,
            binders = binders,
        ).value
    }

    companion object {
        /**
         * These five table names are handed to DriverFactory.create when the driver is built.
         */
        private val syncTables = setOf(
            "daily_sentence_category",
            "daily_sentence",
            "article_category",
            "article",
            "article_category_history",
        )

        fun getDatabaseFileName(platformLanguage: String): String {
            // Only the zh-Hans, zh-Hant and th tags are recognised; any other value, including a
            // regional variant, maps to the English file.
            return when (platformLanguage) {
                "zh-Hans" -> "Users/devotion_zh_hans.wd"
                "zh-Hant" -> "Users/devotion_zh_hant.wd"
                "th" -> "Users/devotion_th.wd"
                else -> "Users/devotion_en.wd"
            }
        }

        // 计算文章查询 SQL 中需要绑定的参数个数
        private fun getArgCount(year: Int, month: Int, withLimit: Boolean): Int {
            // The base of 1 counts category_id. With a year, the filter year, the month and the
            // order-by year add three more. For example, year 2024 with paging gives 4+2=6, and
            // month alone without paging gives 2.
            val base = when {
                year > 0 -> 4
                month > 0 -> 2
                else -> 1
            }
            return if (withLimit) base + 2 else base
        }
    }
}
