/*
 * Immutable row of article data: ids, title, year, month and day, author, translator, picture,
 * audio, summary, publish time and category.
 */
package app.core

data class ArticleByMonthDayRow(
    val article_id: Long,
    val article_title: String,
    val year: Long,
    val month: Long,
    val day: Long,
    val author: String,
    val translator: String,
    val pic_url: String,
    val audio_id: Long,
    val article_summary: String,
    val publish_time: Long,
    val category_id: Long,
)
