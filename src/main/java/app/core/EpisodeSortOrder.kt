package app.core

/**
 * The order key of a devotional episode: its date and sequence packed into one decimal number, as
 * dateSequenceNumber (RandomUtilsKt.kt) packs them; a missing year counts as 0.
 */
object EpisodeSortOrder {
    fun compute(year: Long?, month: Long, day: Long, sequence: Long): Long =
        (year ?: 0L) * 1000000 + month * 10000 + day * 100 + sequence
}
