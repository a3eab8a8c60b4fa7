/*
 * Describes one resource series received from the network and decoded with kotlinx.serialization.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON fields that are absent decode as zero or empty; the JSON
 * key "public" is read into publicFlag.
 */
@Serializable
data class ResponseResourceSeries(
    val seriesId: Long = 0,
    val categoryId: String = "",
    val seriesName: String = "",
    val seriesDescription: String = "",
    val copyright: String = "",
    val status: Int = 0,
    val displayOrder: Int = 0,
    val syncKey: Long = 0,
    @SerialName("public") val publicFlag: Int = 0,
)
