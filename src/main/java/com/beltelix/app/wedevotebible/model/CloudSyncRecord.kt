/*
 * Flat sync record whose fields all have defaults, so it can be built with no arguments.
 */
package com.beltelix.app.wedevotebible.model

data class CloudSyncRecord(
    val dataId: String = "",
    val remoteId: String = "",
    val conflictRemoteId: String = "",
    val syncId: Long = 0,
    val dataType: String = "",
    val updated: Int = 0,
    val deleted: Int = 0
)
