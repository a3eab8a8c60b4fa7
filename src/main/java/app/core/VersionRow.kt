/*
 * Holds one nullable last_update_time; toString prints it under the label
 * SelectMaxLastUpdateTimeFromBibleSn.
 */
package app.core

public data class VersionRow(
  public val last_update_time: Long?,
) {
  override fun toString(): String = "SelectMaxLastUpdateTimeFromBibleSn(last_update_time=$last_update_time)"
}
