/*
 * Serializable upload result; every field defaults to empty or zero, which kotlinx.serialization
 * uses when a key is absent.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseUserRecordsUpload(
    val dataId: String = "",
    val remoteId: String = "",
    val conflictRemoteId: String = "",
    val syncId: Long = 0,
    val code: Int = 0,
    val message: String = ""
)
