/*
 * Wraps a single nullable Long named last_update_time.
 */
package app.core

public data class SelectMaxLastUpdateTimeFromNtParsing(
    public val last_update_time: Long?,
)
