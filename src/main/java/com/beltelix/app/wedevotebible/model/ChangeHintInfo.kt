/*
 * Serializable pair of main and sub info strings, both defaulting to empty strings.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class ChangeHintInfo(
    var mainInfo: String = "",
    var subInfo: String = "",
)
