/*
 * Pairs a detail id with a finished day id, which may be null.
 */
package app.core

data class SelectDetailIdsByDay (
    val detail_id: Long,
    val finished_day_id: Long?
)
