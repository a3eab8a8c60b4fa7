/*
 * Serializable model of a prayer-room entry response with IDs, names, language and optional
 * slides.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Missing keys decode to empty strings or null slides.
 */
@Serializable
data class ResponsePrayRoomEnter(
    val recordId: String = "",
    val frameId: String = "",
    val frameName: String = "",
    val language: String = "",
    val topicId: String = "",
    val topicName: String = "",
    val setId: String = "",
    val slides: List<ResponsePrayRoomSlide>? = null,
)
