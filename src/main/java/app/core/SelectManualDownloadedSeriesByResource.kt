/*
 * Holds a resource id, a downloaded size and an item name, each of which may be null.
 */
package app.core

public data class SelectManualDownloadedSeriesByResource(
    val resource_id: String?,
    val downloaded_size: Long?,
    val item_name: String?
)
