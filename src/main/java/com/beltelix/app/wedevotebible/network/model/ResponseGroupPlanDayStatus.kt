/*
 * Holds one group plan day's status record for serialization.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Absent keys decode to these defaults.
 */
@Serializable
data class ResponseGroupPlanDayStatus(
    val groupPlanId: String = "",
    val dayId: Int = 0,
    val status: String = "",
    val readDayId: Int = 0,
    val updateSequence: Long = 0L
)
