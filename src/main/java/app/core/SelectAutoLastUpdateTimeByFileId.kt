/*
 * Single-column row holding a nullable last_update_time.
 */
package app.core

public data class SelectAutoLastUpdateTimeByFileId(
  public val last_update_time: Long?,
)
