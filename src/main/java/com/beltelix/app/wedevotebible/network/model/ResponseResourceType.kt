/*
 * Describes one resource type received from the network and decoded with kotlinx.serialization.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * JSON fields that are absent fall back to empty strings and a zero syncKey.
 */
@Serializable
data class ResponseResourceType(
    val resourceTypeId: String = "",
    val resourceTypeName: String = "",
    val resourceTypeDescription: String = "",
    val syncKey: Long = 0,
)
