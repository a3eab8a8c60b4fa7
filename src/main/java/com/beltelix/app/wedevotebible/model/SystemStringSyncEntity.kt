/*
 * Immutable record pairing a key and language with a value and syncKey.
 */
package com.beltelix.app.wedevotebible.model

data class SystemStringSyncEntity(
    val key: String,
    val value: String,
    val language: String,
    val syncKey: Long
)
