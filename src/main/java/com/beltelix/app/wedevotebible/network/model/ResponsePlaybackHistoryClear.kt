/*
 * Decodes an Int and two Long sync keys, each null when absent.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePlaybackHistoryClear(
    val cleared: Int? = null,
    val clearSyncKey: Long? = null,
    val syncKey: Long? = null,
)
