/*
 * Holds per-day group plan counts; every field defaults to zero.
 */
package com.beltelix.app.wedevotebible.model

import java.io.Serializable

data class GroupPlanReportEntity(
    val dayTime: Long = 0L,
    val dayId: Int = 0,
    val total: Int = 0,
    val done: Int = 0,
    val expiredDone: Int = 0
) : Serializable
