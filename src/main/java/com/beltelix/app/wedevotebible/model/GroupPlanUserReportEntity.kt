/*
 * Holds one user's stats in a named plan: join time and day counts, each defaulting to zero or
 * empty.
 */
package com.beltelix.app.wedevotebible.model

import com.beltelix.app.lib.businesslayer.PlanReportUserEntity
import java.io.Serializable

data class GroupPlanUserReportEntity(
    val planName: String = "",
    val user: PlanReportUserEntity = PlanReportUserEntity(),
    val joinTime: Long = 0L,
    val maxComboCompleteDayCount: Int = 0,
    val completeDayCount: Int = 0,
    val expiredCompleteDayCount: Int = 0,
    val weeklyCompleteDayCount: Int = 0
) : Serializable
