/*
 * Holds one day's group plan report counts, decoded with kotlinx.serialization.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding still succeeds when the payload leaves a field out.
 */
@Serializable
data class ResponseGroupPlanReport(
    val dayTime: Long = 0,
    val dayId: Int = 0,
    val total: Int = 0,
    val done: Int = 0,
    val expiredDone: Int = 0
)
