/*
 * Immutable record of one highlight's values, with a nested CloudSyncRecord; every property has a
 * default, so it can be built with no arguments.
 */
package com.beltelix.app.wedevotebible.model

/**
 * Equality and copy() cover all eight properties, including the nested cloud record.
 */
data class HighlightSyncRecord(
    val cloud: CloudSyncRecord = CloudSyncRecord(),
    val resourceId: String = "",
    val chapterUsfm: String = "",
    val scriptureIds: String = "",
    val scriptureText: String = "",
    val colorValue: Int = 0,
    val position: String = "",
    val lastUpdateTime: Long = 0
)
