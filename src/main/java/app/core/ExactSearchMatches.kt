/*
 * Holds a Long total together with a list of Long ids.
 */
package app.core

internal data class ExactSearchMatches(
    val total: Long,
    val ids: List<Long>,
)
