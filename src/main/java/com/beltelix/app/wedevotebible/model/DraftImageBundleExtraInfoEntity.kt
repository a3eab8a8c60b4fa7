/*
 * Serializable list of a draft's bundled images; defaults let absent keys still decode.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class DraftImageBundleExtraInfoEntity(
    val version: Int = 1,
    val bundleId: String = "",
    val images: List<DraftImageBundleImageEntity> = listOf()
)
