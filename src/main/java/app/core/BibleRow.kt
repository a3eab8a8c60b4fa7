/*
 * A value row holding two Long ids, a chapterUsfm string and an encrypted-content string.
 */
package app.core

data class BibleRow(
    val id: Long,
    val chapterUsfm: String,
    val verseId: Long,
    val encryptedContent: String
)
