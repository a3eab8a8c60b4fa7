package com.beltelix.app.wedevotebible.model

/**
 * 邀请期数计算结果。
 */
data class PrayInviteSchedule(
    /** 计划开始日期毫秒时间戳 */
    val startTime: Long,
    val totalDays: Int
)
