/*
 * Serializable response holding a subject id and numeric item status, with absent fields decoding
 * to empty or zero.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePraySubjectPause(
  val subjectId: String = "",
  val itemStatus: Long = 0L,
)
