/*
 * Holds one daily sentence row: its date as year, month and day, text and image fields, and an
 * optional category.
 */
package app.core

data class SelectDailySentenceList(
    val sentence_id: Long,
    val year: Long,
    val month: Long,
    val day: Long,
    val topic: String,
    val content: String,
    val description: String,
    val pic_url: String,
    val large_pic_url: String,
    val bible_reference: String,
    val category_id: Long?,
    val category_name: String?
)
