/*
 * Reads and writes a per-language catalogue of picture categories and pictures through a
 * SQLDelight driver. Construction checks that the file exists before the driver is opened. Reads
 * pass through a wrapper that turns most failures into a default value, while batch saves go
 * through the write lock inside one transaction.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PictureCategoryEntity
import com.beltelix.app.wedevotebible.model.PictureCategoryItem
import com.beltelix.app.wedevotebible.model.PictureItem

internal class PictureDatabase(
    private val sdkConfig: SdkConfig,
    private val dbPath: String,
) {
    /**
     * pictureDbPath matches the whole tag exactly, so "zh" or "en-US" also falls back to the
     * English file.
     */
    companion object {
        private val tableNames = setOf("picture_category", "picture")

        // 按平台语言选择图片数据库文件，未匹配的语言使用英文库
        fun pictureDbPath(platformLanguage: String): String = when (platformLanguage) {
            "ar" -> "Pictures/picture_ar.wd"
            "en" -> "Pictures/picture_en.wd"
            "es" -> "Pictures/picture_es.wd"
            "fr" -> "Pictures/picture_fr.wd"
            "id" -> "Pictures/picture_id.wd"
            "ja" -> "Pictures/picture_ja.wd"
            "ko" -> "Pictures/picture_ko.wd"
            "ru" -> "Pictures/picture_ru.wd"
            "th" -> "Pictures/picture_th.wd"
            "zh-Hans" -> "Pictures/picture_zh_hans.wd"
            "zh-Hant" -> "Pictures/picture_zh_hant.wd"
            else -> "Pictures/picture_en.wd"
        }
    }

    /**
     * Used only by runWithQueries; the lambda reads driver only when invoked, and driver is
     * assigned after this line, so it must not run during construction.
     */
    private val dbProvider = DriverWriteLock { driver }

    /**
     * Runs before driver is created below, so a missing file fails with IllegalArgumentException
     * instead of reaching the driver factory.
     */
    init {
        sdkConfig.ensureInitialized()
        if (!sdkConfig.fileSystem.exists(dbPath)) {
            throw IllegalArgumentException("图片数据库不存在: $dbPath")
        }
    }

    private val driver = DriverFactory(sdkConfig)
        .create(dbPath, null, tableNames, null, false)
    private val queries = PictureQueries(driver)

    /**
     * Rethrows cancellation, ExpectedFailure and closed-database errors; any other Throwable, such
     * as a failing query, yields default, so callers cannot tell an empty table from an error.
     */
    private fun <T> runOrDefault(default: T, block: PictureQueries.() -> T): T =
        try {
            queries.block()
        } catch (e: Throwable) {
            if (
                CancellationCheck.isCancellation(e) ||
                e is ExpectedFailure ||
                e is DatabaseClosedException
            ) throw e
            default
        }

    /**
     * Returns the first column of the first row, or 0 when there is no row or the value is null.
     */
    private fun count(sql: String): Long =
        driver.executeQuery(null, sql, { c -> app.cash.sqldelight.db.QueryResult.Value(if (c.next().value) c.getLong(0) ?: 0L else 0L) }, 0).value

    private fun <T> queryOrDefault(default: T, block: PictureQueries.() -> T): T = runOrDefault(default, block)

    /**
     * Unlike the read helpers, this applies no default, so errors from block are not turned into a
     * fallback value here.
     */
    private fun <T> runWithQueries(block: PictureQueries.() -> T): T =
        dbProvider.execute { queries.block() }

    val categoryCount: Int
        get() = queryOrDefault(default = 0) { selectPictureCategoryCount().executeAsOne().toInt() }

    /**
     * Each category row runs its own count query, so a page of N rows issues N+1 queries, and one
     * failing count empties the whole result.
     */
    fun getCategories(offset: Int): List<PictureCategoryEntity> =
        queryOrDefault(default = emptyList()) {
            selectPictureCategoryEntities(offset.toLong())
                .executeAsList()
                .map { dbRow ->
                    PictureCategoryEntity(
                        categoryId = dbRow.id.toInt(),
                        categoryName = dbRow.name,
                        picUrl = dbRow.cover_image,
                        desc = dbRow.description,
                        itemCount = selectPictureCountByCategoryId(dbRow.id).executeAsOne().toInt(),
                    )
                }
        }

    val totalPictureCount: Long
        get() = queryOrDefault(default = 0L) { count("SELECT COUNT(*) FROM picture") }

    fun getPictureUrls(categoryId: Int, offset: Int): List<String> =
        queryOrDefault(default = emptyList()) {
            selectPictureUrlList(categoryId.toLong(), offset.toLong()).executeAsList()
        }

    /**
     * Sums both tables, e.g. 120 pictures and 8 categories give 128.
     */
    val recordTotal: Long
        get() = queryOrDefault(default = 0L) { count("SELECT (SELECT COUNT(*) FROM picture) + (SELECT COUNT(*) FROM picture_category)") }

    /**
     * An empty list returns true without touching the lock or the database.
     */
    fun saveCategories(list: List<PictureCategoryItem>): Boolean {
        if (list.isEmpty()) return true
        return runWithQueries {
            // All inserts share one transaction, so a throwing insert rolls back the whole batch.
            transaction {
                list.forEach { category ->
                    insertPictureCategory(
                        category.categoryId.toLong(),
                        category.categoryName,
                        category.coverImage,
                        category.description,
                        category.displayOrder.toLong(),
                        category.status.toLong(),
                        category.publishId,
                        category.publishTime,
                    )
                }
            }
            true
        }
    }

    fun savePictures(list: List<PictureItem>): Boolean {
        if (list.isEmpty()) return true
        return runWithQueries {
            // Same all-or-nothing batching as saveCategories.
            transaction {
                list.forEach { picture ->
                    insertPicture(
                        picture.id.toLong(),
                        picture.categoryId.toLong(),
                        picture.title,
                        picture.author,
                        picture.picUrl,
                        picture.displayOrder.toLong(),
                        picture.status.toLong(),
                        picture.publishId,
                        picture.publishTime,
                    )
                }
            }
            true
        }
    }
}
