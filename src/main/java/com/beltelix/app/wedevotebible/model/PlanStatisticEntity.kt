/*
 * Pairs a plan with one instance's start and end times, day count and group id, and is
 * Java-serializable.
 */
package com.beltelix.app.wedevotebible.model

import com.beltelix.app.lib.businesslayer.PlanEntity

data class PlanStatisticEntity (
    val plan: PlanEntity = PlanEntity(),
    val planInstanceId: String = "",
    val startTime: Long = 0L,
    val endTime: Long = 0L,
    val days: Int = 0,
    val groupId: String = "") : PlatformSerializable
