package com.beltelix.app.wedevotebible.model

/**
 * Group fact for pray-subject posting choices.
 */
data class PraySubjectPostingEntity(
    val groupId: String,
    val groupName: String,
    val isLive: Boolean,
)
