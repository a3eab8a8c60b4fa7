/*
 * Serializable response giving a group's id, name and numeric status, with absent fields decoding
 * to empty or zero.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePraySubjectPostingBrief(
  val groupId: String = "",
  val groupName: String = "",
  val status: Long = 0L,
)
