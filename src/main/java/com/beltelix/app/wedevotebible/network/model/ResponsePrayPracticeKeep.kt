/*
 * Serializable record of a kept practice; every field has a default, so keys missing from the
 * input still decode.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePrayPracticeKeep(
    val practiceId: String = "",
    val frameFamilyId: String = "",
    val frameId: String = "",
    val startTime: Long = 0L
)
