/*
 * Serializable tag mapping; its fields lack defaults, so decoding needs all three present.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseTagMap(
    val tagId: Long,
    val channelDisplayOrder: Long,
    val tagDisplayOrder: Long
)
