/*
 * Holds one moment on a pray subject, keeping its type and visibility as raw integers that are
 * decoded on each access.
 */
package com.beltelix.app.wedevotebible.model

/**
 * Pray-subject moment (track entry).
 */
data class PraySubjectMomentEntity(
    val momentId: String,
    val subjectId: String,
    val userId: String,
    val nickname: String,
    val avatarUrl: String,
    val momentType: Int,
    val momentText: String,
    val visibility: Int,
    val momentTime: Long,
) {
    /**
     * Recomputed on every read through PrayMomentType.fromValue.
     */
    val momentTypeEnum: PrayMomentType
        get() = PrayMomentType.fromValue(momentType)

    val visibilityEnum: PrayMomentVisibility
        get() = PrayMomentVisibility.fromValue(visibility)
}
