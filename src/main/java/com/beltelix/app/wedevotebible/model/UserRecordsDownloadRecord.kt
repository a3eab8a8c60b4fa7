/*
 * Pairs a cloud sync record with its sync data string.
 */
package com.beltelix.app.wedevotebible.model

data class UserRecordsDownloadRecord(
    val cloud: CloudSyncRecord,
    val syncData: String
)
