/*
 * Same fields as SystemDictionaryEntity plus lastUpdateTime and status; none have defaults.
 */
package com.beltelix.app.wedevotebible.model

data class SystemDictionarySyncEntity(
    val type: String,
    val key: String,
    val value: String,
    val displayOrder: Int,
    val lastUpdateTime: Long,
    val status: Int
)
