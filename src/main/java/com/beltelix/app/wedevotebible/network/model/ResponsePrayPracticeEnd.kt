/*
 * Decodes the result of ending a practice: its id, a numeric status and a closed time, with absent
 * numbers read as 0.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePrayPracticeEnd(
    val practiceId: String = "",
    val practiceStatus: Long = 0,
    val closedTime: Long = 0,
)
