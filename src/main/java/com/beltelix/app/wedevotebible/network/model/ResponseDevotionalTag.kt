package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

// A devotional tag as the server lists it (DevotionalRepository.saveTags).
@Serializable
data class ResponseDevotionalTag(val tagId: Long, val language: String, val tagName: String, val displayOrder: Long, val status: Long, val syncKey: Long)
