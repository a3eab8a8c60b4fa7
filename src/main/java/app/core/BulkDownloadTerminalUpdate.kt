/*
 * Tells whether a bulk download update was handled, with an optional result.
 */
package app.core

internal data class BulkDownloadTerminalUpdate(
    val handled: Boolean,
    val result: DownloadResult? = null,
)
