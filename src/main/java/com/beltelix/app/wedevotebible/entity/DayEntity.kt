/*
 * Serializable date held as separate integer year, month and day fields.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

@Serializable
data class DayEntity(
    val year : Int,
    val month : Int,
    val day:  Int
)
