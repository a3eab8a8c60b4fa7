/*
 * Serializable response pairing a subject id with a moment id, each decoding to empty when absent.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePraySubjectProgress(
  val subjectId: String = "",
  val momentId: String = "",
)
