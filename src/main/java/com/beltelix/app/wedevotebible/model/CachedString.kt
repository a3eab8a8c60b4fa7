/*
 * Pairs a string with an expiry value, serializable through kotlinx.serialization.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class CachedString(
    val expiredIn: Long,
    val string: String
)
