/*
 * Serializable prayer-room part: numeric section type, optional refs and questions, and text.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePrayRoomPart(
    val sectionType: Long = 0L,
    val refs: List<String>? = null,
    val questions: List<String>? = null,
    val text: String = "",
)
