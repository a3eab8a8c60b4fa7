package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/** One phase (movement) of a prayer framework, shown in [order]. */
@Serializable
data class ResponsePrayFrameworkMovement(
    val phaseId: String = "",
    val name: String = "",
    val order: Long = 0,
)
