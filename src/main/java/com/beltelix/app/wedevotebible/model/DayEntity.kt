/*
 * Serializable calendar date held as three plain integers, with no range check.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class DayEntity(
    val year: Int,
    val month: Int,
    val day: Int
)
