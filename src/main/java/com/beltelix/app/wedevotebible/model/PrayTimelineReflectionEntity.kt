/*
 * Immutable record of a reflection text with its user id, nickname, avatar URL and Long creation
 * time.
 */
package com.beltelix.app.wedevotebible.model

data class PrayTimelineReflectionEntity(
    val reflectionId: String,
    val userId: String,
    val nickname: String,
    val avatarUrl: String,
    val reflectionText: String,
    val createTime: Long
)
