/*
 * Pairs an article id with its encrypted content and video info text.
 */
package app.core

internal data class PlanArticleRow(
    val articleId: Long,
    val encryptedContent: String,
    val videoInfo: String,
)
