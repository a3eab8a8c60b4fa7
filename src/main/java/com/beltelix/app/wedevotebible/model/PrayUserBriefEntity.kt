/*
 * Holds only a user id, nickname and avatar URL, and two instances are equal when all three match.
 */
package com.beltelix.app.wedevotebible.model

data class PrayUserBriefEntity(
    val userId: String,
    val nickname: String,
    val avatarUrl: String
)
