/*
 * Holds one day's group plan report as three user lists: done, expired done and undone, each empty
 * by default.
 */
package com.beltelix.app.wedevotebible.model

import com.beltelix.app.lib.businesslayer.PlanReportUserEntity
import java.io.Serializable

data class GroupPlanDailyReportEntity(
    val doneUserList: List<PlanReportUserEntity> = emptyList(),
    val expiredDoneUserList: List<PlanReportUserEntity> = emptyList(),
    val undoneUserList: List<PlanReportUserEntity> = emptyList()
) : Serializable
