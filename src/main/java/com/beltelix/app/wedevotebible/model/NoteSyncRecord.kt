/*
 * Immutable note record for syncing that holds a CloudSyncRecord, the note and verse text, and its
 * create and update times.
 */
package com.beltelix.app.wedevotebible.model

data class NoteSyncRecord(
	val cloud: CloudSyncRecord = CloudSyncRecord(),
	val title: String = "",
	val content: String = "",
	val referenceVerses: String = "",
	val versesContent: String = "",
	val createTime: Long = 0L,
	val lastUpdateTime: Long = 0L,
)
