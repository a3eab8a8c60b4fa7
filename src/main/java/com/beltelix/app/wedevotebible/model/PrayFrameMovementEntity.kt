package com.beltelix.app.wedevotebible.model

/**
 * 祷告框架阶段条目
 */
data class PrayFrameMovementEntity(
    val phaseId: String,
    val name: String,
    val order: Int
)
