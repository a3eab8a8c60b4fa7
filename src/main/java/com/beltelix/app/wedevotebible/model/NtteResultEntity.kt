/*
 * Holds content with its gkNumber and analysisId. Every field has a default.
 */
package com.beltelix.app.wedevotebible.model

data class NtteResultEntity(
    val gkNumber: String = "",
    val analysisId: Int = 0,
    val content: String = "",
)
