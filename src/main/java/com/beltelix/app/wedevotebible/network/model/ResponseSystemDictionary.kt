/*
 * Serializable dictionary entry; every field has a default, so JSON with missing keys still
 * decodes.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseSystemDictionary(
    val entryKey: String = "",
    val dictTypeKey: String = "",
    val entryName: String = "",
    val status: Long = 0,
    val displayOrder: Long = 0,
    val lastUpdateTime: Long = 0
)
