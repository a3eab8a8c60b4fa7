/*
 * Serializable language record carrying a title, display order, status and sync key; channelCount
 * defaults to 0 and isCurrent to false, and isCurrent is the only property that can change after
 * construction.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class DevotionalLanguageEntity(
    val language: String,
    val title: String,
    val displayOrder: Long,
    val status: Long,
    val syncKey: Long,
    val createTime: Long = 0,
    val lastUpdateTime: Long = 0,
    val channelCount: Long = 0,
    var isCurrent: Boolean = false
)
