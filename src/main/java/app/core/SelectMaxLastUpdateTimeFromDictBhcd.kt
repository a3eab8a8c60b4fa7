/*
 * Holds a single nullable Long, last_update_time, as a data class.
 */
package app.core

data class SelectMaxLastUpdateTimeFromDictBhcd(
    val last_update_time: Long?,
)
