package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/** One devotional search keyword kept in the search history, with when it was searched (epoch millis). */
@Serializable
data class DevotionalSearchHistoryEntity(
    val keyword: String,
    val time: Long
)
