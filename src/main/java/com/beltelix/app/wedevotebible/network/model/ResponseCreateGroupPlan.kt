/*
 * Carries a group plan id decoded from a response, empty when the key is absent.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResponseCreateGroupPlan(
    @SerialName("groupPlanId")
    val groupPlanId: String = "",
)
