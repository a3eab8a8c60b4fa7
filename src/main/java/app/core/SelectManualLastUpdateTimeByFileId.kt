/*
 * Holds one nullable last update time and prints it as last_update_time.
 */
package app.core

public data class SelectManualLastUpdateTimeByFileId(
  public val lastUpdateTime: Long?,
) {
  public override fun toString(): String =
      "SelectManualLastUpdateTimeByFileId(last_update_time=${lastUpdateTime})"
}
