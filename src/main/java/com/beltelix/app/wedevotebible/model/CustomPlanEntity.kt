/*
 * Serializable record of one custom plan's id, name, total day count and rule string; every field
 * defaults to empty or zero.
 */
package com.beltelix.app.wedevotebible.model

import java.io.Serializable

data class CustomPlanEntity(
    var planId: String = "", // 计划ID
    var planName: String = "", // 计划名称
    var planDayCount: Int = 0, // 总天数
    var planRule: String = ""  // 计划规则
): Serializable
