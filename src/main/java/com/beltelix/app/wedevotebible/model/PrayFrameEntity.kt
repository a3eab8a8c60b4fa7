/*
 * One frame's display text, icon, language, ordering and duration range, plus its movement
 * entities.
 */
package com.beltelix.app.wedevotebible.model

/**
 * No field has a default, so every value must be supplied.
 */
data class PrayFrameEntity(
    val frameId: String,
    val frameFamilyId: String,
    val frameName: String,
    val frameSummary: String,
    val frameDescription: String,
    val frameIcon: String,
    val language: String,
    val displayOrder: Int,
    val isDefault: Boolean,
    val durationBegin: Int,
    val durationEnd: Int,
    val movements: List<PrayFrameMovementEntity>
)
