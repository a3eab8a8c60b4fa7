/*
 * Pairs a group plan day with an integer upload result code.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseGroupPlanDayStatusUploadResult(
    val groupPlanId: String = "",
    val dayId: Int = 0,
    val code: Int = 0
)
