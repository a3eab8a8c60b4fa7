/*
 * Serializable filter type/value pair; absent fields decode as empty strings.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseDevotionalChannelFilter(
    val filterType: String = "",
    val filterValue: String = ""
)
