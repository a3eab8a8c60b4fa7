package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * 小组计划每日报告：已完成、过期完成与未完成的成员。
 */
@Serializable
data class ResponseGroupPlanDailyReport(
    val done: List<ResponsePlanReportUser> = emptyList(),
    val expiredDone: List<ResponsePlanReportUser> = emptyList(),
    val undone: List<ResponsePlanReportUser> = emptyList(),
)
