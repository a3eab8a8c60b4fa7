/*
 * Pairs a plan-level status with a user-level status, both None by default, so an unset entity
 * reads as the initial state.
 */
package com.beltelix.app.wedevotebible.model

import java.io.Serializable

data class StartedPlanStatusEntity(
    val planStatus: StartedPlanStatus = StartedPlanStatus.None,
    val userStatus: StartedPlanUserStatus = StartedPlanUserStatus.None
) : Serializable

{

}
