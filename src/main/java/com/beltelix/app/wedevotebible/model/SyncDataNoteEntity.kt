/*
 * Serializable note record that maps each property to a snake_case JSON key through SerialName;
 * every field has a default, so keys missing from the input decode to empty text or zero times.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SyncDataNoteEntity(
  @SerialName("note_title")
  var noteTitle: String = "",
  @SerialName("note_content")
  var noteContent: String = "",
  @SerialName("reference_verses")
  var referenceVerses: String = "",
  @SerialName("verses_content")
  var versesContent: String = "",
  @SerialName("create_time")
  var createTime: Long = 0L,
  @SerialName("last_update_time")
  var lastUpdateTime: Long = 0L
)
