/*
 * Holds one serializable system string entry; with every field defaulted, kotlinx decoding still
 * succeeds when any field is absent.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseSystemString(
    val stringKey : String = "", // 文字Key
    val stringValue : String = "",
    val language : String = "",
    val syncKey: Long = 0L,
)
