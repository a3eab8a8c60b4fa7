/*
 * Immutable record of a moment's id, text and Long time, equal to another only when all three
 * fields match.
 */
package com.beltelix.app.wedevotebible.model

data class PrayWallProgressEntity(
    val momentId: String,
    val momentText: String,
    val momentTime: Long
)
