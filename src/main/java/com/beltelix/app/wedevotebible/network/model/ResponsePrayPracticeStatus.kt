/*
 * Serializable pair of a practice id and a Long status, defaulting to empty and zero.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePrayPracticeStatus(
    val practiceId: String = "",
    val practiceStatus: Long = 0L,
)
