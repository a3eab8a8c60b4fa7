package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/** The stored server-config record (AppPrefs "cft.config"): its format version, the config text and its verifier. */
@Serializable
data class CftConfig(
    val version: Int,
    val config: String,
    val opaqueVerifier: String
)
