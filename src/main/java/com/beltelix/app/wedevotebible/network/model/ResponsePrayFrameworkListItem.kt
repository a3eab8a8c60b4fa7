/*
 * Holds one prayer framework list entry, decoded by kotlinx.serialization, with its nested
 * movements.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode as empty strings, zero or null; an absent
 * movements list stays null, not empty.
 */
@Serializable
data class ResponsePrayFrameworkListItem(
    val frameId: String = "",
    val frameFamilyId: String = "",
    val frameName: String = "",
    val frameSummary: String = "",
    val frameDescription: String = "",
    val frameIcon: String = "",
    val language: String = "",
    val displayOrder: Long = 0,
    val isDefault: Long = 0,
    val durationBegin: Long = 0,
    val durationEnd: Long = 0,
    val movements: List<ResponsePrayFrameworkMovement>? = null,
    val status: Long = 0,
    val syncKey: Long = 0
)
