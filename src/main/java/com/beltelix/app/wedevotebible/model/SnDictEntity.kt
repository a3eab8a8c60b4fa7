/*
 * Immutable record of strongNumber, archType and interpretation, each defaulting to empty.
 */
package com.beltelix.app.wedevotebible.model

data class SnDictEntity(
    val archType: String = "",
    val interpretation: String = "",
    val strongNumber: String = "",
)
