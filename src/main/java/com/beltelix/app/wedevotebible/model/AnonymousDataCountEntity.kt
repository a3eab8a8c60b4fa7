/*
 * Counts of notes, highlights and plans by kind, each defaulting to zero.
 */
package com.beltelix.app.wedevotebible.model

data class AnonymousDataCountEntity(
    val note: Int = 0,
    val highlight: Int = 0,
    val startedPlan: Int = 0,
    val customPlan: Int = 0,
    val completedPlan: Int = 0
)
