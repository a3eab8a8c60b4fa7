/*
 * Immutable name and value pair stamped with lastUpdateTime, compared by value.
 */
package com.beltelix.app.wedevotebible.model

data class SystemParameterSyncEntity(
    val name: String,
    val value: String,
    val lastUpdateTime: Long
)
