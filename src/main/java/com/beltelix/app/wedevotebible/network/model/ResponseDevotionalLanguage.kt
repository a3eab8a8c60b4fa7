package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

// A devotional content language as the server lists it (DevotionalRepository.saveLanguages).
@Serializable
data class ResponseDevotionalLanguage(val language: String, val title: String, val displayOrder: Long, val status: Long, val syncKey: Long)
