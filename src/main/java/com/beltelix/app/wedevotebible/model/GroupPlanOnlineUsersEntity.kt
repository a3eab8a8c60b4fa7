/*
 * Holds an online count and user list; nothing here keeps them equal.
 */
package com.beltelix.app.wedevotebible.model

import java.io.Serializable

data class GroupPlanOnlineUsersEntity(
    val count: Int = 0,
    val users: List<PlanUserEntity> = emptyList()
) : Serializable
