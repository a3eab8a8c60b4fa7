/*
 * Holds one highlight record; every field except id may be null.
 */
package app.core

data class Highlight(
   val id: String,
   val resource_id: String?,
   val chapter_usfm: String?,
   val scripture_ids: String?,
   val scripture_text: String?,
   val color_value: Long?,
   val position: String?, // optional
   val last_update_time: Long?
)
