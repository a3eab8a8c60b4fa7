/*
 * Serializable shape of one pray room slide; any missing key decodes to an empty name, zero order
 * or null parts.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
public data class ResponsePrayRoomSlide(
    val movementName: String = "", val movementOrder: Long = 0,
    val parts: List<ResponsePrayRoomPart>? = null
)
