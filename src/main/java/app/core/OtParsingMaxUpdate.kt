/*
 * Result row with one nullable Long, last_update_time.
 */
package app.core

data class SelectMaxLastUpdateTimeFromOtParsing(val last_update_time: Long?)
