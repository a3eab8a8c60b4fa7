/*
 * Pairs a Long total with a list of Long ids.
 */
package app.core

data class BibleFtsMatches(
    val total: Long,
    val ids: List<Long>,
)
