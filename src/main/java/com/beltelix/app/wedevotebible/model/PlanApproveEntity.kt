/*
 * Serializable approver record whose fields all default to an empty string.
 */
package com.beltelix.app.wedevotebible.model

import java.io.Serializable

data class PlanApproveEntity(
    val userId: String = "",
    val userName: String = "",
    val avatarPath: String = "",
    val desc: String = ""
) : Serializable
