/*
 * Holds a title, key and Long time, each defaulting to empty or zero.
 */
package com.beltelix.app.wedevotebible.model

data class SpeedUpServerEntity(
    val title: String = "",
    val key: String = "",
    val time: Long = 0
)
