/*
 * A row pairing a required plan instance and detail id with nullable plan, day, book, chapter,
 * verse, article and date columns.
 */
package app.core

public data class SelectStartedPlanDetailByDay(
    public val instance_id: String,
    public val detail_id: Long,
    public val plan_id: String?,
    public val day_id: Long?,
    public val book_usfm: String?,
    public val chapter_usfm: String?,
    public val verse_scope: String?,
    public val article_id: String?,
    public val finished_date: Long?,
    public val planed_date: Long?,
)
