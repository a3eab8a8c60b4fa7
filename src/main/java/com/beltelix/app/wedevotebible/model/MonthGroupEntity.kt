/*
 * Pairs a time value with a count, both defaulting to zero.
 */
package com.beltelix.app.wedevotebible.model

data class MonthGroupEntity(
    val time: Long = 0,
    val count: Int = 0,
)
