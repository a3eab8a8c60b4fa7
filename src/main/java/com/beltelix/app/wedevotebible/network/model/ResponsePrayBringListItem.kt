/*
 * Holds one option entry decoded by kotlinx.serialization.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Each property has a default, so absent keys decode to empty strings or zero.
 */
@Serializable
data class ResponsePrayBringListItem(
    val optionId: String = "",
    val optionGroup: Long = 0L,
    val optionName: String = "",
    val optionText: String = "",
    val optionScriptures: String = "",
    val displayOrder: Long = 0L,
    val status: Long = 0L,
    val syncKey: Long = 0L,
)
