/*
 * Converts database results into devotion article and daily-sentence entities, either from a raw
 * SqlCursor by column position or from typed row classes. The row-named entry points delegate to
 * the cursor or field-level builders. All three typed article rows go through newArticleEntity, so
 * hasAudio and the Long-to-Int narrowing are decided in one place. Null cursor values become 0 or
 * empty strings rather than failing. The object also builds a per-language database file path
 * under the platform data directory.
 */
package app.core

import app.cash.sqldelight.db.SqlCursor
import com.beltelix.app.wedevotebible.model.DevotionArticleEntity
import com.beltelix.app.wedevotebible.model.DevotionDailySentenceEntity

/**
 * Maps query rows to entities.
 */
internal object DevotionMappers {

    /**
     * Each entry point below delegates one-to-one to a builder further down.
     */
    fun articleFromRow(cursor: SqlCursor) = articleFromCursor(cursor)

    fun sentenceFromRow(cursor: SqlCursor) = sentenceFromCursor(cursor)

    fun articleFromDateRow(row: ArticleByDateRow) = articleFromDateRowFields(row)

    fun articleFromIdRow(row: SelectArticleById) = articleFromIdRowFields(row)

    fun articleFromMonthDayRow(row: ArticleByMonthDayRow) = articleFromMonthDayRowFields(row)

    fun sentenceFromListRow(row: SelectDailySentenceList) = sentenceFromListRowFields(row)

    fun sentenceFromCategoryRow(row: DailySentenceListByCategoryRow) = sentenceFromCategoryRowFields(row)

    fun sentenceFromIdRow(row: DailySentenceByIdRow) = sentenceFromIdRowFields(row)

    /**
     * All trailing slashes and backslashes are stripped before "/" is appended, so the path never
     * gets a doubled separator; for example "/data/app//" becomes "/data/app/" followed by the
     * file name.
     */
    fun buildConfigPath(sdkConfig: SdkConfig, language: String) = sdkConfig.platform.dataDirectory().trimEnd('/', '\\') + "/" + DevotionStore.getDatabaseFileName(language)

    /**
     * Narrows categoryId, year, month and day with toInt, which keeps only the low 32 bits of
     * out-of-range values; for example 4294967297 becomes 1.
     */
    fun newArticleEntity(
        articleId: Long,
        articleTitle: String,
        year: Long,
        month: Long,
        day: Long,
        author: String,
        translator: String,
        picUrl: String,
        audioId: Long,
        summary: String,
        publishTime: Long,
        categoryId: Long
    ): DevotionArticleEntity {
        // Audio counts as present only for a positive id: audioId 5 gives true, while 0 or a
        // negative id gives false.
        val hasAudio = audioId > 0
        return DevotionArticleEntity(
            articleId = articleId,
            categoryId = categoryId.toInt(),
            publishTime = publishTime,
            year = year.toInt(),
            month = month.toInt(),
            day = day.toInt(),
            articleTitle = articleTitle,
            author = author,
            translator = translator,
            picUrl = picUrl,
            summary = summary,
            hasAudio = hasAudio,
            audioId = audioId,
        )
    }

    /**
     * Reads an article row by fixed column indexes 0 to 11, so the query's column order must match
     * these indexes exactly.
     */
    fun articleFromCursor(cursor: SqlCursor): DevotionArticleEntity {
        // Column 8 is read first because hasAudio depends on it; a null audio id becomes 0, which
        // makes hasAudio false.
        val audioId = cursor.getLong(8) ?: 0L
        val hasAudio = audioId > 0
        val articleId = cursor.getLong(0) ?: 0L
        val articleTitle = cursor.getString(1) ?: ""
        val year = cursor.getLong(2)?.toInt() ?: 0
        val month = cursor.getLong(3)?.toInt() ?: 0
        val day = cursor.getLong(4)?.toInt() ?: 0
        val author = cursor.getString(5) ?: ""
        val translator = cursor.getString(6) ?: ""
        val picUrl = cursor.getString(7) ?: ""
        // The summary is at column 9, after the audio id at 8, not next to the other text columns.
        val articleSummary = cursor.getString(9) ?: ""
        val publishTime = cursor.getLong(10) ?: 0L
        val categoryId = cursor.getLong(11)?.toInt() ?: 0
        return DevotionArticleEntity(
            articleId = articleId,
            categoryId = categoryId,
            publishTime = publishTime,
            year = year,
            month = month,
            day = day,
            articleTitle = articleTitle,
            author = author,
            translator = translator,
            picUrl = picUrl,
            summary = articleSummary,
            hasAudio = hasAudio,
            audioId = audioId,
        )
    }

    /**
     * Expects columns 0 to 8 in this order, and any null becomes 0 or an empty string. Year, month
     * and day are not read, so the entity keeps its constructor defaults for them.
     */
    fun sentenceFromCursor(cursor: SqlCursor): DevotionDailySentenceEntity {
        val id = cursor.getLong(0) ?: 0L
        val topic = cursor.getString(1) ?: ""
        val content = cursor.getString(2) ?: ""
        val description = cursor.getString(3) ?: ""
        val smallPicUrl = cursor.getString(4) ?: ""
        val largePicUrl = cursor.getString(5) ?: ""
        val bibleReference = cursor.getString(6) ?: ""
        val categoryId = cursor.getLong(7)?.toInt() ?: 0
        val categoryName = cursor.getString(8) ?: ""
        return DevotionDailySentenceEntity(
            categoryId = categoryId,
            categoryName = categoryName,
            sentenceId = id,
            topic = topic,
            content = content,
            desc = description,
            picUrl = smallPicUrl,
            largePicUrl = largePicUrl,
            bibleReference = bibleReference,
        )
    }

    /**
     * Passes every field straight to newArticleEntity; the id and month-day variants below do the
     * same and differ only in row type.
     */
    fun articleFromDateRowFields(row: ArticleByDateRow): DevotionArticleEntity {
        return newArticleEntity(
            articleId = row.article_id,
            articleTitle = row.article_title,
            year = row.year,
            month = row.month,
            day = row.day,
            author = row.author,
            translator = row.translator,
            picUrl = row.pic_url,
            audioId = row.audio_id,
            summary = row.article_summary,
            publishTime = row.publish_time,
            categoryId = row.category_id,
        )
    }

    /**
     * Same mapping as articleFromDateRowFields, for rows selected by id.
     */
    fun articleFromIdRowFields(row: SelectArticleById): DevotionArticleEntity {
        return newArticleEntity(
            articleId = row.article_id,
            articleTitle = row.article_title,
            year = row.year,
            month = row.month,
            day = row.day,
            author = row.author,
            translator = row.translator,
            picUrl = row.pic_url,
            audioId = row.audio_id,
            summary = row.article_summary,
            publishTime = row.publish_time,
            categoryId = row.category_id,
        )
    }

    /**
     * Same mapping as articleFromDateRowFields, for rows matched by month and day.
     */
    fun articleFromMonthDayRowFields(row: ArticleByMonthDayRow): DevotionArticleEntity {
        return newArticleEntity(
            articleId = row.article_id,
            articleTitle = row.article_title,
            year = row.year,
            month = row.month,
            day = row.day,
            author = row.author,
            translator = row.translator,
            picUrl = row.pic_url,
            audioId = row.audio_id,
            summary = row.article_summary,
            publishTime = row.publish_time,
            categoryId = row.category_id,
        )
    }

    /**
     * category_id and category_name may be null here and fall back to 0 and an empty string. The
     * other fields are used as given, with year, month and day narrowed to Int.
     */
    fun sentenceFromListRowFields(row: SelectDailySentenceList) = DevotionDailySentenceEntity(
        categoryId = row.category_id?.toInt() ?: 0,
        categoryName = row.category_name ?: "",
        sentenceId = row.sentence_id,
        year = row.year.toInt(),
        month = row.month.toInt(),
        day = row.day.toInt(),
        topic = row.topic,
        content = row.content,
        desc = row.description,
        picUrl = row.pic_url,
        largePicUrl = row.large_pic_url,
        bibleReference = row.bible_reference,
    )

    /**
     * Same mapping as sentenceFromListRowFields, for rows filtered by category.
     */
    fun sentenceFromCategoryRowFields(row: DailySentenceListByCategoryRow) = DevotionDailySentenceEntity(
        categoryId = row.category_id?.toInt() ?: 0,
        categoryName = row.category_name ?: "",
        sentenceId = row.sentence_id,
        year = row.year.toInt(),
        month = row.month.toInt(),
        day = row.day.toInt(),
        topic = row.topic,
        content = row.content,
        desc = row.description,
        picUrl = row.pic_url,
        largePicUrl = row.large_pic_url,
        bibleReference = row.bible_reference,
    )

    /**
     * Unlike the list and category variants, this row has no year, month or day, so those entity
     * fields keep their constructor defaults.
     */
    fun sentenceFromIdRowFields(row: DailySentenceByIdRow) = DevotionDailySentenceEntity(
        categoryId = row.category_id?.toInt() ?: 0,
        categoryName = row.category_name ?: "",
        sentenceId = row.sentence_id,
        topic = row.topic,
        content = row.content,
        desc = row.description,
        picUrl = row.pic_url,
        largePicUrl = row.large_pic_url,
        bibleReference = row.bible_reference,
    )
}
