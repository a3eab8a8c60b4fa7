/*
 * Dictionary entry whose defaults allow construction with no arguments.
 */
package com.beltelix.app.wedevotebible.model

data class SystemDictionaryEntity(
    val type: String = "",
    val key: String = "",
    val value: String = "",
    val displayOrder: Int = 0
)
