package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * One highlighted field of a devotional search hit: the field name and its text fragments with the
 * matched keyword marked; the first non-empty fragment is shown under the hit.
 */
@Serializable
data class DevotionalSearchHighlightEntity(
    val field: String = "",
    val fragments: List<String>? = null
)
