/*
 * Wraps the single practice id decoded from a response body.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePrayPracticeId(
    val practiceId: String = "",
)
